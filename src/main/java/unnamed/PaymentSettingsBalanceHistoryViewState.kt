package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for BalanceHistoryView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class PaymentSettingsBalanceHistoryViewState : MvpViewState<BalanceHistoryView>(), BalanceHistoryView {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (BalanceHistoryView) -> Unit,
    ) : ViewCommand<BalanceHistoryView>(tag, strategy) {
        override fun apply(view: BalanceHistoryView) = action(view)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (BalanceHistoryView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    override fun showLoading() =
        run("showLoading", AddToEndSingleStrategy::class.java) { it.showLoading() }

    override fun clearState() =
        run("clearState", AddToEndSingleStrategy::class.java) { it.clearState() }

    override fun showBalanceHistory(data: ArrayList<BalanceEntry>) =
        run("showBalanceHistory", AddToEndSingleStrategy::class.java) { it.showBalanceHistory(data) }

    override fun showLoadingMore() =
        run("showLoadingMore", AddToEndSingleStrategy::class.java) { it.showLoadingMore() }

    override fun stopPaging() =
        run("stopPaging", AddToEndSingleStrategy::class.java) { it.stopPaging() }

    override fun showContent() =
        run("showContent", AddToEndSingleStrategy::class.java) { it.showContent() }

    override fun hideContent() =
        run("hideContent", AddToEndSingleStrategy::class.java) { it.hideContent() }

    override fun hideLoading() =
        run("hideLoading", AddToEndSingleStrategy::class.java) { it.hideLoading() }

    override fun showEmptyState() =
        run("showEmptyState", AddToEndSingleStrategy::class.java) { it.showEmptyState() }

    override fun hideMessage() =
        run("hideMessage", AddToEndSingleStrategy::class.java) { it.hideMessage() }

    override fun refreshHistory() =
        run("refreshHistory", AddToEndSingleStrategy::class.java) { it.refreshHistory() }

    override fun showConnectionError() =
        run("showConnectionError", OneExecutionStateStrategy::class.java) { it.showConnectionError() }

}
