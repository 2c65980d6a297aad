package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for PickAddressView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class PickAddressViewState : CommandViewState<PickAddressView>(), PickAddressView {
    override fun showPoint(point: GeoPoint2, zoom: Float?, animate: Boolean) =
        run("showPoint", AddToEndSingleTagStrategy::class.java) { it.showPoint(point, zoom, animate) }

    override fun moveCamera(point: GeoPoint2, zoom: Float?, animate: Boolean) =
        run("moveCamera", AddToEndSingleTagStrategy::class.java) { it.moveCamera(point, zoom, animate) }

    override fun showAddress(address: AddressEntity?) =
        run("showAddress", AddToEndSingleTagStrategy::class.java) { it.showAddress(address) }

    override fun hideAddress() = run("hideAddress", AddToEndSingleTagStrategy::class.java) { it.hideAddress() }

    override fun hideProgress() = run("hideProgress", AddToEndSingleTagStrategy::class.java) { it.hideProgress() }

    override fun requestLocationPermission(callback: (Any?) -> Any?, vararg permissions: String) =
        run("requestLocationPermission", OneExecutionStateStrategy::class.java) {
            it.requestLocationPermission(callback, *permissions)
        }

    override fun showLocationSettingsStatus(status: Any) =
        run("showLocationSettingsStatus", OneExecutionStateStrategy::class.java) { it.showLocationSettingsStatus(status) }
}
