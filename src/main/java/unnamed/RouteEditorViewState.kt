package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for RouteEditorView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class RouteEditorViewState : MvpViewState<RouteEditorView>(), RouteEditorView {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (RouteEditorView) -> Unit,
    ) : ViewCommand<RouteEditorView>(tag, strategy) {
        override fun apply(view: RouteEditorView) = action(view)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (RouteEditorView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    override fun showAddresses(addresses: List<AddressEntity>, isPickupEditable: Boolean) =
        run("showAddresses", AddToEndSingleTagStrategy::class.java) { it.showAddresses(addresses, isPickupEditable) }

    override fun launchForResult(index: Int, address: AddressEntity?) =
        run("launchForResult", OneExecutionStateStrategy::class.java) { it.launchForResult(index, address) }

    override fun returnAddresses(addresses: List<AddressEntity>) =
        run("returnAddresses", OneExecutionStateStrategy::class.java) { it.returnAddresses(addresses) }

    override fun close() =
        run("close", OneExecutionStateStrategy::class.java) { it.close() }
}
