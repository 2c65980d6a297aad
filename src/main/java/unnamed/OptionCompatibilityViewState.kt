package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for OptionCompatibilityView: each call is queued as a command under its strategy
 * and forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class OptionCompatibilityViewState : CommandViewState<OptionCompatibilityView>(), OptionCompatibilityView {
    override fun onTariffClick(tariff: Tariff) =
        run("onTariffClick", OneExecutionStateStrategy::class.java) { it.onTariffClick(tariff) }

    override fun onTariffInfoClick(tariff: Tariff) =
        run("onTariffInfoClick", OneExecutionStateStrategy::class.java) { it.onTariffInfoClick(tariff) }

    override fun onTariffPageSelected(page: CarClass, tariff: OrderData) =
        run("onTariffPageSelected", OneExecutionStateStrategy::class.java) { it.onTariffPageSelected(page, tariff) }

    override fun onTariffIdChanged(id: Int) =
        run("onTariffIdChanged", OneExecutionStateStrategy::class.java) { it.onTariffIdChanged(id) }

    override fun updateSelection(page: CarClass?, tariff: OrderData) =
        run("updateSelection", AddToEndSingleTagStrategy::class.java) { it.updateSelection(page, tariff) }

    override fun showTariffs(list: List<TariffListEntry>) =
        run("showTariffs", AddToEndSingleTagStrategy::class.java) { it.showTariffs(list) }

    override fun refreshList() =
        run("refreshList", OneExecutionStateStrategy::class.java) { it.refreshList() }

    override fun onDataRefreshed(status: Int) =
        run("onDataRefreshed", OneExecutionStateStrategy::class.java) { it.onDataRefreshed(status) }
}
