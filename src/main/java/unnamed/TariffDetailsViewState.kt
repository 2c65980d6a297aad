package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for TariffDetailsView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class TariffDetailsViewState : MvpViewState<TariffDetailsView>(), TariffDetailsView {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (TariffDetailsView) -> Unit,
    ) : ViewCommand<TariffDetailsView>(tag, strategy) {
        override fun apply(view: TariffDetailsView) = action(view)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (TariffDetailsView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    override fun setItems(page: CarClass, list: List<ListItem>) =
        run("setItems", AddToEndSingleTagStrategy::class.java) { it.setItems(page, list) }

    override fun openOrderTypeDialog(page: CarClass) =
        run("openOrderTypeDialog", OneExecutionStateStrategy::class.java) { it.openOrderTypeDialog(page) }

    override fun showTariffDetails(tariff: Tariff) =
        run("showTariffDetails", OneExecutionStateStrategy::class.java) { it.showTariffDetails(tariff) }

    override fun scrollToPage(category: CarClass) =
        run("scrollToPage", OneExecutionStateStrategy::class.java) { it.scrollToPage(category) }

    override fun showPorterDialog(count: Int, type: DriverHelpType) =
        run("showPorterDialog", OneExecutionStateStrategy::class.java) { it.showPorterDialog(count, type) }
}
