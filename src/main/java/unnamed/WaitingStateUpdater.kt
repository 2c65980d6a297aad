package unnamed

class WaitingStateUpdater(
        private val interactor: TrackingOrderInteractor,
        private val route: ParcelableBase
) {

    suspend fun update() {
        // Does nothing when there is no waiting state or no tracked order.
        val waitingState = interactor.orderState.value ?: return
        val trackingOrder = TrackingOrderInteractor.currentTrackingOrder ?: return
        // The timer is keyed by the order id (TrackingStateLoadLambda starts it with startedAt = orderId).
        val arrivalInfo = interactor.toArrivalInfo(trackingOrder.orderId, route)

        // Skips equal values, so no duplicate log entry or emission happens.
        if (arrivalInfo == waitingState.cargoInfo) return

        // Every field but the waiting terms (mask bit 0x1000000) is kept from waitingState.
        val updateTrackingCargoInfo = OrderDetails.copyWith(
                waitingState, null, null, 0, null, 0, null, 0, false, null, null,
                cargoInfo = arrivalInfo, schedule = null, mask = 0x280257e
        )

        interactor.logger.log(
                "TrackingOrderInteractor",
                "onWaitingStateChanged, publish $updateTrackingCargoInfo"
        )

        interactor.orderState.emit(updateTrackingCargoInfo)
    }
}
