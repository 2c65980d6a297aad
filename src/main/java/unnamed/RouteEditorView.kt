package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the route editor: the stops list, the per-stop address search and the edited route. */
interface RouteEditorView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAddresses(addresses: List<AddressEntity>, isPickupEditable: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun launchForResult(index: Int, address: AddressEntity?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun returnAddresses(addresses: List<AddressEntity>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
