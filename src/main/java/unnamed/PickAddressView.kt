/*
 * Declares what the presenter can tell the pick-on-map screen; each method's Moxy strategy decides
 * what a newly attached view gets replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the pick-on-map screen: the map camera, the address card and the location requests. */
interface PickAddressView : MvpView {
    /**
     * Only the latest call is kept, so a view that reattaches shows the last point.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPoint(point: GeoPoint2, zoom: Float?, animate: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun moveCamera(point: GeoPoint2, zoom: Float?, animate: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAddress(address: AddressEntity?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideAddress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideProgress()

    /**
     * Runs once and is not replayed, so a recreated view does not ask again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestLocationPermission(callback: (Any?) -> Any?, vararg permissions: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLocationSettingsStatus(status: Any)
}
