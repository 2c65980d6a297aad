/*
 * Each OrdersHistoryView call is passed to run with its name and a Moxy strategy, rather than
 * going straight to a view. AddToEndSingleTagStrategy commands stay in the queue, so a view that
 * attaches or reattaches later is brought up to the current list, loading or empty state.
 * OneExecutionStateStrategy commands, such as toasts, dialogs and navigation, run once. They are
 * then dropped, so they do not repeat when the screen is recreated.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for OrdersHistoryView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class OrdersHistoryViewState2 : CommandViewState<OrdersHistoryView>(), OrdersHistoryView {
    override fun clearMessages() =
        run("clearMessages", AddToEndSingleTagStrategy::class.java) { it.clearMessages() }

    /**
     * This navigation runs once, so returning to a recreated history screen does not open the main
     * screen a second time.
     */
    override fun openMainWithOrder() =
        run("openMainWithOrder", OneExecutionStateStrategy::class.java) { it.openMainWithOrder() }

    override fun onNoOp2() =
        run("onNoOp2", AddToEndSingleTagStrategy::class.java) { it.onNoOp2() }

    override fun onListEndReached() =
        run("onListEndReached", AddToEndSingleTagStrategy::class.java) { it.onListEndReached() }

    override fun showErrorToast() =
        run("showErrorToast", OneExecutionStateStrategy::class.java) { it.showErrorToast() }

    override fun showEmptyState() =
        run("showEmptyState", AddToEndSingleTagStrategy::class.java) { it.showEmptyState() }

    override fun showLoading() =
        run("showLoading", AddToEndSingleTagStrategy::class.java) { it.showLoading() }

    override fun hideLoading() =
        run("hideLoading", AddToEndSingleTagStrategy::class.java) { it.hideLoading() }

    override fun showLoadError() =
        run("showLoadError", OneExecutionStateStrategy::class.java) { it.showLoadError() }

    override fun notifyActivity() =
        run("notifyActivity", OneExecutionStateStrategy::class.java) { it.notifyActivity() }

    /**
     * The lambda captures all seven arguments. If no view is attached, the dialog waits and opens
     * with the same values on the next attached view, and then it is not replayed.
     */
    override fun showBoostOrderDialog(orderId: Int, userCost: Int, bidsCount: Int, queueIndex: Int, minBids: Int, confirmationId: Long, firstPaymentType: PaymentType) =
        run("showBoostOrderDialog", OneExecutionStateStrategy::class.java) { it.showBoostOrderDialog(orderId, userCost, bidsCount, queueIndex, minBids, confirmationId, firstPaymentType) }

    override fun showActivityMessage() =
        run("showActivityMessage", OneExecutionStateStrategy::class.java) { it.showActivityMessage() }

    override fun showNetworkToast() =
        run("showNetworkToast", OneExecutionStateStrategy::class.java) { it.showNetworkToast() }

    /**
     * The queued command holds this list. A view that attaches later is shown the last list passed
     * here without a new load.
     */
    override fun showOrders(orders: List<TgfOrder>) =
        run("showOrders", AddToEndSingleTagStrategy::class.java) { it.showOrders(orders) }

    override fun showConnectionError() =
        run("showConnectionError", OneExecutionStateStrategy::class.java) { it.showConnectionError() }

}
