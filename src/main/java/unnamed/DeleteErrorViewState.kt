/*
 * Turns every DeleteErrorView call into a command that carries the method's name and one of two
 * Moxy strategies. requestLoad, showPhoneSnackbar, startRefreshing and showConnectionError use
 * OneExecutionStateStrategy, so they reach only the views attached at call time and are not
 * replayed. The other calls use AddToEndSingleTagStrategy and stay in the history that a view gets
 * when it attaches.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for DeleteErrorView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class DeleteErrorViewState : CommandViewState<DeleteErrorView>(), DeleteErrorView {
    override fun requestLoad() =
        run("requestLoad", OneExecutionStateStrategy::class.java) { it.requestLoad() }

    override fun onIdle() =
        run("onIdle", AddToEndSingleTagStrategy::class.java) { it.onIdle() }

    /**
     * A view that attaches later does not see the snackbar again.
     */
    override fun showPhoneSnackbar(phone: String) =
        run("showPhoneSnackbar", OneExecutionStateStrategy::class.java) { it.showPhoneSnackbar(phone) }

    override fun showProgress() =
        run("showProgress", AddToEndSingleTagStrategy::class.java) { it.showProgress() }

    override fun hideProgress() =
        run("hideProgress", AddToEndSingleTagStrategy::class.java) { it.hideProgress() }

    /**
     * startRefreshing is not replayed, but stopRefreshing stays in the history. A view that
     * attaches later can therefore get stopRefreshing without a matching start.
     */
    override fun startRefreshing() =
        run("startRefreshing", OneExecutionStateStrategy::class.java) { it.startRefreshing() }

    override fun stopRefreshing() =
        run("stopRefreshing", AddToEndSingleTagStrategy::class.java) { it.stopRefreshing() }

    override fun showItems(items: List<Any>) =
        run("showItems", AddToEndSingleTagStrategy::class.java) { it.showItems(items) }

    override fun hideMessage() =
        run("hideMessage", AddToEndSingleTagStrategy::class.java) { it.hideMessage() }

    override fun hideList() =
        run("hideList", AddToEndSingleTagStrategy::class.java) { it.hideList() }

    override fun showList() =
        run("showList", AddToEndSingleTagStrategy::class.java) { it.showList() }

    override fun showEmptyState() =
        run("showEmptyState", AddToEndSingleTagStrategy::class.java) { it.showEmptyState() }

    override fun showConnectionError() =
        run("showConnectionError", OneExecutionStateStrategy::class.java) { it.showConnectionError() }

}
