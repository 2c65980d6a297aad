package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimePresenter

class TariffCalculationLambda(val presenter: OrderTimePresenter, val point: PickUpRequest, val markup: GeoPoint2) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null tariff leaves bufferMinutes and the view untouched.
        val tariff = presenter.tariffsInteractor.fetchTariff(point.cityId, point.tariffId)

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
            presenter.viewState.showCalendar(presenter.getMinTime())
            presenter.viewState.showDatePicker()
        }
    }
}
