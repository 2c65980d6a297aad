package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for TariffDetailsView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class TariffDetailsViewState : CommandViewState<TariffDetailsView>(), TariffDetailsView {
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
