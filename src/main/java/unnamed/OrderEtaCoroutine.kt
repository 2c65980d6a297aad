/*
 * Recomputes the ETA to a point from the calendar options, stores it on the interactor and
 * announces an ETA update. It then reconciles a near-time delivery choice with the new ETA. For
 * example, a near time of 10 minutes becomes the default time when the ETA is 15, and becomes a
 * near time of 8 minutes when the ETA is 8.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class OrderEtaCoroutine(
    @JvmField val interactor: PreparingOrderInteractorImpl,
    @JvmField val point: GeoPoint2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val preparingOrderInteractor = interactor
        preparingOrderInteractor.etaMinutes = (preparingOrderInteractor.etaCalculator as EtaCalculatorImpl)
            .calculate(preparingOrderInteractor.getCalendarOptions(), point).etaMinutes
        preparingOrderInteractor.notifyUpdated(OrderUpdateType.ETA)
        // If the scope was cancelled during the calculation, the ETA is still saved but the
        // delivery time stays untouched.
        if (!scope.isActive) {
            return
        }
        // A near-time selection earlier than the new ETA falls back to the default time.
        val deliveryTime = PreparingOrderInteractorImpl.bookingState.deliveryTime
        if (deliveryTime is NearTime) {
            val minutes = preparingOrderInteractor.etaMinutes
            if (minutes > deliveryTime.minutes) {
                preparingOrderInteractor.setDeliveryTime(OrderTimeFactory.createDefault(preparingOrderInteractor), false)
            } else {
                preparingOrderInteractor.setDeliveryTime(NearTime.withMinutes(deliveryTime, minutes), false)
            }
        }
    }
}
