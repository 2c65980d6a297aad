package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import ru.seltetia.cydera.ui.screens.main.MainPresenter

class StartPointGeocodeCoroutine(
    private val presenter: MainPresenter,
    private val point: GeoPoint2,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    /**
     * isActive is checked before and after the geocode call, so a cancelled scope never writes a
     * stale address into the order.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        if (scope.isActive) {
            val result = presenter.cityInteractor.reverseGeocode(point)
            if (!scope.isActive) return

            // Results apply only while choosing the start point or after a map click. Otherwise
            // they are dropped.
            if (presenter.screenMode == RouteMode.CHOISE_START_POINT || presenter.isForceLocation) {
                if (presenter.screenMode == RouteMode.CHOISE_START_POINT) {
                    presenter.viewState.setMapVisible(false)
                }
                // isForceLocation (a located point, not a drag) is cleared on first use, and in that case the map is not moved.
                if (presenter.isForceLocation) {
                    presenter.isForceLocation = false
                    presenter.viewState.showDeterminatingLocationProgress()
                } else if (result.success) {
                    // A zoom of 0 keeps the current one.
                    result.location?.let { presenter.viewState.showVariantPriceWithValue(it, 0f, true) }
                }

                // Keep the details of the current pick-up for the newly resolved address
                val currentPickUp = presenter.preparingOrderInteractor.orderDraft.pickUp
                val addressSelection = if (currentPickUp != null) {
                    result.address.copy(note = currentPickUp.note)
                } else {
                    result.address
                }
                (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).setPickUpAddress(addressSelection)
            }
        }
    }
}
