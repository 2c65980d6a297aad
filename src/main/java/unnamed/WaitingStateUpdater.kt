package unnamed

class WaitingStateUpdater(
        private val interactor: TrackingOrderInteractor,
        private val route: ParcelableBase
) {

    suspend fun update() {
        // Does nothing when there is no waiting state or no tracked order.
        val waitingState = interactor.orderState.value ?: return
        val trackingOrder = TrackingOrderInteractor.currentTrackingOrder ?: return
        val arrivalInfo = TrackingOrderInteractor.toArrivalInfo(interactor, trackingOrder.order, route)

        // Skips equal values, so no duplicate log entry or emission happens.
        if (arrivalInfo == waitingState.cargoInfo) return

        val updateTrackingCargoInfo = waitingState.copy(cargoInfo = arrivalInfo)

        interactor.logger.log(
                "TrackingOrderInteractor",
                "onWaitingStateChanged, publish $updateTrackingCargoInfo"
        )

        interactor.orderState.emit(updateTrackingCargoInfo)
    }
}
