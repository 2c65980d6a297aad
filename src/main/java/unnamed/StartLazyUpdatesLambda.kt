/*
 * With a tracking interactor present, logs and sets the shared backgroundPending flag only when it
 * is unset, then starts its timers on every call; otherwise does nothing.
 */
package unnamed

class StartLazyUpdatesLambda(private val owner: OrderManager) {
    suspend operator fun invoke() {
        val tracking = owner.trackingInteractor
        if (tracking != null) {
            if (!TrackingOrderInteractor.backgroundPending) {
                tracking.logger.log("TrackingOrderInteractor", "startLazyUpdatesMode")
                TrackingOrderInteractor.backgroundPending = true
            }
            tracking.startTimers()
        }
    }
}
