/*
 * Reacts to lifecycle events. On startEvent it stores the job returned by jv1.b for the wrapped
 * block. On stopEvent it calls c(null) on the stored job and clears it. On ON_DESTROY it resumes
 * the waiting continuation.
 */
package unnamed

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class LifecycleCoroutineObserver(
    private val startEvent: LifecycleEvent,
    private val jobRef: Ref.ObjectRef<Gc0?>,
    private val scope: GD,
    private val stopEvent: LifecycleEvent,
    private val continuation: ls<Unit>,
    private val blockOwner: iq0,
    private val block: (suspend GD.() -> Unit)
) : LifecycleObserver3 {

    override fun onStateChanged(source: ze0, event: LifecycleEvent) {
        when {
            event == startEvent -> {
                jobRef.element = jv1.b(scope, block = LifecycleBlock(blockOwner, block))
                // Returning here skips the ON_DESTROY check when startEvent is the current event.
                return
            }
            event == stopEvent -> {
                jobRef.element?.c(null)
                jobRef.element = null
            }
        }
        // The stop branch falls through to this check, so a stopEvent of ON_DESTROY clears the job
        // and then resumes.
        if (event == LifecycleEvent.ON_DESTROY) {
            continuation.resume(Unit)
        }
    }
}
