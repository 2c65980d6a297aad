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
            val result = presenter.reversGeocoderInteractor.reverseGeocode(point)
            if (!scope.isActive) return

            // Results apply only while choosing the start point or after a map click. Otherwise
            // they are dropped.
            if (presenter.screenMode == ScreenMode.CHOISE_START_POINT || presenter.fromMapClick) {
                if (presenter.screenMode == ScreenMode.CHOISE_START_POINT) {
                    presenter.viewState.setMapVisible(false)
                }
                // fromMapClick is cleared on first use, and in that case the map is not moved.
                if (presenter.fromMapClick) {
                    presenter.fromMapClick = false
                    presenter.viewState.onStartPointReverseGeocoded()
                } else if (result.shouldMoveMap) {
                    result.point?.let { presenter.viewState.moveToPoint(it, true) }
                }

                // Keep the details of the current pick-up for the newly resolved address
                val currentPickUp = presenter.preparingOrderInteractor.orderDraft.pickUp
                val addressSelection = if (currentPickUp != null) {
                    result.address.copy(comment = currentPickUp.comment)
                } else {
                    result.address
                }
                (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).setPickUpAddress(addressSelection)
            }
        }
    }
}
