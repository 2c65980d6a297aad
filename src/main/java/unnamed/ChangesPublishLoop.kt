/*
 * After a short delay, drains the owner's shared changesToPublish set and emits it as one
 * ChangeBatch tagged with bookingState.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class ChangesPublishLoop(private val owner: PreparingOrderInteractorImpl) {
    suspend fun publish(scope: CoroutineScope) {
        DelayUtils.delay(25)
        // A cancelled scope skips the drain, leaving pending parts queued.
        if (scope.isActive) {
            val publishChanges = hashSetOf<FormPart>()
            // Copy and clear are one locked step.
            synchronized(owner.changesToPublish) {
                publishChanges.addAll(owner.changesToPublish)
                owner.changesToPublish.clear()
            }
            if (publishChanges.isNotEmpty()) {
                owner.preparingOrderChanges.emit(PreparingOrderWrapper(PreparingOrderInteractorImpl.bookingState, ChangeBatch(publishChanges)))
            }
        }
    }
}
