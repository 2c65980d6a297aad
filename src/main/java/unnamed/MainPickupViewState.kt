/*
 * Implements every MainPickupView method by handing run a string, a strategy and a lambda that
 * makes the same call on each view. The string is always the method's own name. Under
 * AddToEndSingleTagStrategy, a call therefore replaces only the earlier call of that same method.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for MainPickupView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class MainPickupViewState : CommandViewState<MainPickupView>(), MainPickupView {
    /**
     * Under OneExecutionStateStrategy, the call reaches the views attached now. If none is
     * attached, it waits and runs once on the next one.
     */
    override fun showBottomBar() =
        run("showBottomBar", OneExecutionStateStrategy::class.java) { it.showBottomBar() }

    override fun hideProgress() =
        run("hideProgress", OneExecutionStateStrategy::class.java) { it.hideProgress() }

    override fun showOrderTypeDialog(mode: OrderType) =
        run("showOrderTypeDialog", OneExecutionStateStrategy::class.java) { it.showOrderTypeDialog(mode) }

    override fun openRequiredOptions(tariff: Tariff, optionIds: Set<Long>) =
        run("openRequiredOptions", OneExecutionStateStrategy::class.java) { it.openRequiredOptions(tariff, optionIds) }

    override fun openMainMenu() =
        run("openMainMenu", OneExecutionStateStrategy::class.java) { it.openMainMenu() }

    override fun showTariffOptions(tariff: ReferenceTariff) =
        run("showTariffOptions", OneExecutionStateStrategy::class.java) { it.showTariffOptions(tariff) }

    override fun showPlaceholders() =
        run("showPlaceholders", AddToEndSingleTagStrategy::class.java) { it.showPlaceholders() }

    override fun showLoading() =
        run("showLoading", AddToEndSingleTagStrategy::class.java) { it.showLoading() }

    /**
     * setItems(a) then setItems(b) leaves only b stored, so a view attaching afterwards draws list
     * b alone.
     */
    override fun setItems(list: List<PickupList>) =
        run("setItems", AddToEndSingleTagStrategy::class.java) { it.setItems(list) }

    override fun setPages(pages: List<CarClass>) =
        run("setPages", AddToEndSingleTagStrategy::class.java) { it.setPages(pages) }

    /**
     * Likewise, setCurrentPage(2) then setCurrentPage(0) replays just 0.
     */
    override fun setCurrentPage(index: Int) =
        run("setCurrentPage", AddToEndSingleTagStrategy::class.java) { it.setCurrentPage(index) }

    override fun showToast(custom_msg: String) =
        run("showToast", OneExecutionStateStrategy::class.java) { it.showToast(custom_msg) }

    override fun showDialog() =
        run("showDialog", OneExecutionStateStrategy::class.java) { it.showDialog() }

    override fun showErrorMessage() =
        run("showErrorMessage", OneExecutionStateStrategy::class.java) { it.showErrorMessage() }

    /**
     * showTabs and hideTabs use different strings, so neither removes the other; both stay stored
     * and the one called later replays last.
     */
    override fun showTabs() =
        run("showTabs", AddToEndSingleTagStrategy::class.java) { it.showTabs() }

    override fun hideTabs() =
        run("hideTabs", AddToEndSingleTagStrategy::class.java) { it.hideTabs() }
}
