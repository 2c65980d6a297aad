/*
 * Records the currency screen's commands. requestData and showAmountDialog use
 * OneExecutionStateStrategy, so a data request or the amount dialog reaches a view once and is not
 * replayed. The other calls use AddToEndSingleTagStrategy, and a late view gets the latest of
 * each.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for CurrencyView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class PersonalAccountViewState : CommandViewState<CurrencyView>(), CurrencyView {
    override fun setAmountText(amount: Int, currencyCode: Int) =
        run("setAmountText", AddToEndSingleTagStrategy::class.java) { it.setAmountText(amount, currencyCode) }

    override fun requestData() =
        run("requestData", OneExecutionStateStrategy::class.java) { it.requestData() }

    override fun hideButton() =
        run("hideButton", AddToEndSingleTagStrategy::class.java) { it.hideButton() }

    override fun showButton() =
        run("showButton", AddToEndSingleTagStrategy::class.java) { it.showButton() }

    override fun setActionsEnabled(enabled: Boolean) =
        run("setActionsEnabled", AddToEndSingleTagStrategy::class.java) { it.setActionsEnabled(enabled) }

    /**
     * expandPanel and collapsePanel are separate commands; replay runs both in the order they were
     * last added, so the later one sets the panel's final state.
     */
    override fun expandPanel() =
        run("expandPanel", AddToEndSingleTagStrategy::class.java) { it.expandPanel() }

    override fun collapsePanel() =
        run("collapsePanel", AddToEndSingleTagStrategy::class.java) { it.collapsePanel() }

    override fun showAmountDialog(methodType: Int) =
        run("showAmountDialog", OneExecutionStateStrategy::class.java) { it.showAmountDialog(methodType) }

    override fun noop() =
        run("noop", AddToEndSingleTagStrategy::class.java) { it.noop() }

    /**
     * items may be null and reaches the view as given.
     */
    override fun showItems(items: List<Any?>?) =
        run("showItems", AddToEndSingleTagStrategy::class.java) { it.showItems(items) }

}
