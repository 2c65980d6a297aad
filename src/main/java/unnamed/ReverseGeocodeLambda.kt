/*
 * Waits one second, reverse-geocodes the point, stores the resulting address on the presenter and
 * shows it. The camera moves only when the lookup succeeded and returned a location.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapPresenter

suspend fun reverseGeocode(
    scope: CoroutineScope,
    presenter: PickAddressOnMapPresenter,
    latLng: GeoPoint2
) {
    delay(1000L)
    // This check, and the one after the lookup, stop a scope cancelled during the wait from
    // updating the presenter.
    if (!scope.isActive) return

    val result = presenter.addressInteractor.reverseGeocode(latLng)
    if (!scope.isActive) return

    presenter.stateHolder = result.address
    if (result.success && result.location != null) {
        presenter.viewState.moveCamera(result.location, null, true)
    }
    presenter.viewState.showAddress(result.address)
    presenter.viewState.hideProgress()
}
