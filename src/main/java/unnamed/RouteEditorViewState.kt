package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for RouteEditorView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class RouteEditorViewState : CommandViewState<RouteEditorView>(), RouteEditorView {
    override fun showAddresses(addresses: List<AddressEntity>, isPickupEditable: Boolean) =
        run("showAddresses", AddToEndSingleTagStrategy::class.java) { it.showAddresses(addresses, isPickupEditable) }

    override fun launchForResult(index: Int, address: AddressEntity?) =
        run("launchForResult", OneExecutionStateStrategy::class.java) { it.launchForResult(index, address) }

    override fun returnAddresses(addresses: List<AddressEntity>) =
        run("returnAddresses", OneExecutionStateStrategy::class.java) { it.returnAddresses(addresses) }

    override fun close() =
        run("close", OneExecutionStateStrategy::class.java) { it.close() }
}
