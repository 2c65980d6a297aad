package unnamed

import ru.seltetia.cydera.ui.screens.ordertime.OrderTimePresenter

class TariffCalculationLambda(val presenter: OrderTimePresenter, val point: OrderDraft, val markup: GeoPoint2) {
    suspend operator fun invoke() {
        // A null tariff leaves bufferMinutes and the view untouched.
        val tariff = presenter.tariffsInteractor.fetchTariff(point.passengers, point.luggageCount)

        tariff?.let {
            // The ETA runs from markup to the pickup location, with no third point.
            presenter.bufferMinutes = presenter.etaInteractor.calcDistanceBasedEta(
                etaRequest = EtaRequest(
                    blockedButtonMinutes = tariff.details.blockedButtonMinutes,
                    normalButtonMinutes = tariff.details.normalButtonMinutes,
                    price = tariff.details.price,
                    priceDisplay = tariff.details.priceDisplay,
                    selectionFlags = tariff.details.selectionFlags,
                    vehicleType = tariff.details.vehicleType,
                    deliveryPrefix = tariff.details.deliveryPrefix,
                    departureTimeSlot = tariff.details.departureTimeSlot,
                    optionNote = tariff.details.optionNote
                ),
                geoPoint1 = markup,
                geoPoint2 = point.pickUpLocation,
                location3 = null
            )
            // The view is refreshed only after bufferMinutes has been assigned.
            presenter.viewState.showMinTime(presenter.getMinTime())
            presenter.viewState.refreshTimes()
        }
    }
}
