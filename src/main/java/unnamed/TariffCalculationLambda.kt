package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimePresenter

class TariffCalculationLambda(val presenter: OrderTimePresenter, val point: PickUpRequest, val markup: GeoPoint2) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null tariff leaves bufferMinutes and the view untouched.
        val tariff = presenter.tariffsInteractor.fetchTariff(point.cityId, point.tariffId)

        tariff?.let {
            // The ETA runs from markup (the city centre) to the pickup location, with no table ETA.
            presenter.bufferMinutes = presenter.etaInteractor.calcDistanceBasedEta(
                // The tariff's ETA bands (Tariff.etaSettings); a tariff without them leaves
                // bufferMinutes and the view untouched too.
                etaSett = tariff.etaSettings ?: return,
                cityCenterLocation = markup,
                pickupLocation = point.pickUpLocation,
                estimatedTimeOfArrived = null
            )
            // The view is refreshed only after bufferMinutes has been assigned.
            presenter.viewState.showCalendar(presenter.getMinTime())
            presenter.viewState.showDatePicker()
        }
    }
}
