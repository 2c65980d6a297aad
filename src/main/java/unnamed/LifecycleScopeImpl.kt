/*
 * Coroutine scope tied to a lifecycle, cancelled once that lifecycle is destroyed.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.cancel

class LifecycleScopeImpl(
    val lifecycle: Lifecycle,
    override val coroutineContext: CoroutineContext
) : LifecycleCoroutineScope(), LifecycleObserver3 {
    /**
     * Cancels immediately if already destroyed, since no later event would.
     */
    init {
        // The lifecycle may already be destroyed when the scope is created.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            coroutineContext.cancel()
        }
    }

    override fun onStateChanged(source: LifecycleOwner2, event: LifecycleEvent) {
        // The observer is removed first, so no further events reach a cancelled scope.
        if (lifecycle.currentState <= Lifecycle.State.DESTROYED) {
            lifecycle.removeObserver(this)
            coroutineContext.cancel()
        }
    }
}
