/*
 * Suspends the caller until the continuation handed to a LifecycleCoroutineObserver is resumed or
 * cancelled, then detaches that observer. The observer is built for ON_RESUME with the scope,
 * block and main dispatcher.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun Lifecycle.awaitResumed(
    scope: CoroutineScope,
    block: suspend CoroutineScope.() -> Unit
) {
    // A destroyed lifecycle returns at once without registering anything.
    if (currentState == Lifecycle.State.DESTROYED) return

    val subscriptionRef = Ref.ObjectRef<ConnectivityState2>()
    val observerRef = Ref.ObjectRef<LifecycleObserver3>()
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            LifecycleCoroutineObserver(
                LifecycleEvent.ON_RESUME,
                subscriptionRef,
                scope,
                LifecycleEventMapper.fromState(Lifecycle.State.RESUMED),
                cont,
                DispatchersHolder.main(),
                block
            ).also {
                observerRef.element = it
                addObserver(it)
            }
        }
    } finally {
        // Runs on success, failure and cancellation alike; each ref is null-checked because it may
        // never have been set.
        subscriptionRef.element?.unsubscribe(null)
        observerRef.element?.let { removeObserver(it) }
    }
}
