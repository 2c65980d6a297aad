/*
 * Mirrors every BalanceHistoryView method through CommandViewState.run, which takes a command
 * name, a Moxy strategy and the call to apply to a view. Every method but showConnectionError uses
 * AddToEndSingleTagStrategy, which keeps only the newest command of its tag queued for replay.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for BalanceHistoryView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class PaymentSettingsBalanceHistoryViewState : CommandViewState<BalanceHistoryView>(), BalanceHistoryView {
    override fun showLoading() =
        run("showLoading", AddToEndSingleTagStrategy::class.java) { it.showLoading() }

    override fun clearState() =
        run("clearState", AddToEndSingleTagStrategy::class.java) { it.clearState() }

    /**
     * The lambda holds the list reference, so a replay passes the same ArrayList object with
     * whatever it holds at that moment.
     */
    override fun showBalanceHistory(data: ArrayList<BalanceEntry>) =
        run("showBalanceHistory", AddToEndSingleTagStrategy::class.java) { it.showBalanceHistory(data) }

    /**
     * Paging commands are replayed too, so a re-created view gets the newest of showLoadingMore
     * and stopPaging again.
     */
    override fun showLoadingMore() =
        run("showLoadingMore", AddToEndSingleTagStrategy::class.java) { it.showLoadingMore() }

    override fun stopPaging() =
        run("stopPaging", AddToEndSingleTagStrategy::class.java) { it.stopPaging() }

    override fun showContent() =
        run("showContent", AddToEndSingleTagStrategy::class.java) { it.showContent() }

    override fun hideContent() =
        run("hideContent", AddToEndSingleTagStrategy::class.java) { it.hideContent() }

    override fun hideLoading() =
        run("hideLoading", AddToEndSingleTagStrategy::class.java) { it.hideLoading() }

    override fun showEmptyState() =
        run("showEmptyState", AddToEndSingleTagStrategy::class.java) { it.showEmptyState() }

    override fun hideMessage() =
        run("hideMessage", AddToEndSingleTagStrategy::class.java) { it.hideMessage() }

    override fun refreshHistory() =
        run("refreshHistory", AddToEndSingleTagStrategy::class.java) { it.refreshHistory() }

    /**
     * One-execution: it reaches the views attached now and is then dropped, so a view attaching
     * later does not show the error again.
     */
    override fun showConnectionError() =
        run("showConnectionError", OneExecutionStateStrategy::class.java) { it.showConnectionError() }

}
