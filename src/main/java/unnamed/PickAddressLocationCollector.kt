package unnamed

import android.location.Location
import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapPresenter

/**
 * Follows the device location on the pick-on-map screen: while location tracking is on, a fix
 * moves the map to it and selects it, which turns tracking off again.
 */
class PickAddressLocationCollector(private val presenter: PickAddressOnMapPresenter) {

    suspend operator fun invoke(result: Result<Location>) {
        // A failed result is skipped.
        val location = result.getOrNull() ?: return
        if (presenter.locationTrackingEnabled) {
            val point = LocationConverter.toLatLng(location)
            presenter.viewState.showPoint(point, null, true)
            presenter.onPointSelected(point)
        }
    }
}
