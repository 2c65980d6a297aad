/*
 * Handles a new tracking snapshot. It logs the change and stores the snapshot in every case. Only
 * in TRACKING mode, with both a current order and a snapshot, does it apply the snapshot to the
 * order, publish the result and mark the snapshot as reported. For any status other than ACCEPTED
 * or EXECUTING, it waits briefly before the internal event. It then drops back to PREPARING if the
 * same order is still being tracked 500 ms later.
 */
package unnamed

import kotlinx.coroutines.delay

suspend fun orderTrackingCoroutine(orderInteractor: OrderManager, snapshot: OrderDetails?) {
    val logger = orderInteractor.logger
    val logEntry = OrderManager.currentTrackingOrder
    val logEntryId = logEntry?.orderId
    val status = snapshot?.internalOrderStatus
    val vehicleStage = snapshot?.internalCarStatus
    logger.log("OrderInteractor", "onTrackingOrderStateChanged $logEntryId $status $vehicleStage")
    // Stored before the mode check, so the latest snapshot is kept even when tracking is off.
    OrderManager.trackingSnapshot = snapshot
    if (OrderManager.mode != OrderProcessingState.TRACKING) {
        return
    }
    val order = OrderManager.currentTrackingOrder ?: return
    val safeSnapshot = snapshot ?: return
    val updatedOrder = OrderMapper.applyAutopilotState(order, orderInteractor.autopilotHelper, safeSnapshot)
    OrderManager.currentTrackingOrder = updatedOrder
    orderInteractor.publishOrder(updatedOrder, safeSnapshot)
    OrderManager.snapshotReported = true
    if (safeSnapshot.internalOrderStatus != InternalOrderStatus.ACCEPTED && safeSnapshot.internalOrderStatus != InternalOrderStatus.EXECUTING) {
        delay(50L)
    }
    orderInteractor.internalOrdersEvents.publish(updatedOrder, "OrderInteractor")
    if (safeSnapshot.internalOrderStatus == InternalOrderStatus.ACCEPTED || safeSnapshot.internalOrderStatus == InternalOrderStatus.EXECUTING) {
        return
    }
    delay(500L)
    if (OrderManager.mode == OrderProcessingState.TRACKING) {
        val current = OrderManager.currentTrackingOrder
        if (current != null && current.orderId == updatedOrder.orderId) {
            orderInteractor.setMode(OrderProcessingState.PREPARING)
        }
    }
}
