/*
 * Leaves the tracking interactor's background mode. It logs and clears the shared pending flag
 * only when the flag is set, and then always restarts the timers. Without a tracking interactor it
 * does nothing.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class StopLazyUpdatesLambda(private val owner: OrderManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val trackingInteractor = owner.trackingInteractor
        if (trackingInteractor != null) {
            if (TrackingOrderInteractor.backgroundPending) {
                trackingInteractor.logger.log(
                    "TrackingOrderInteractor",
                    "stopLazyUpdatesMode",
                )
                TrackingOrderInteractor.backgroundPending = false
            }
            trackingInteractor.startTimers()
        }
    }
}
