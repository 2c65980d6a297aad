/*
 * Suspend function object that sends a GPS-tracking switch for one order. On success, it records
 * the requested state in TrackingOrderInteractor.pendingRestart if that order is the one currently
 * tracked, and it returns whether the request succeeded.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SetTeaLambda(private val owner: TrackingOrderInteractor, private val orderId: Long, private val enabled: Boolean) : suspend (CoroutineScope) -> Boolean {

    override suspend operator fun invoke(scope: CoroutineScope): Boolean {
        val result = owner.trackingRepository.setGpsTracking(orderId, enabled)
        val isOk = (result as OperationResult).isSuccess()
        if(isOk){
            val trackingOrder = TrackingOrderInteractor.currentTrackingOrder
            if((trackingOrder != null) && (trackingOrder.orderId == orderId)){
                TrackingOrderInteractor.pendingRestart = enabled
            }
        }
        return isOk
    }

}
