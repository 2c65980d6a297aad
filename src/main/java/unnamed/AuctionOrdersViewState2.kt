/*
 * Forwards every AuctionOrdersView call to run, with the method name as tag and a Moxy strategy.
 * AddToEndSingleTagStrategy keeps one command per tag, the newest, at the queue's end.
 * OneExecutionStateStrategy commands reach the views once and are then dropped, so views that
 * attach again never repeat them.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for AuctionOrdersView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class AuctionOrdersViewState2 : CommandViewState<AuctionOrdersView>(), AuctionOrdersView {
    /**
     * Runs once, so a view that attaches after it ran does not get it again.
     */
    override fun performFeedback() =
        run("performFeedback", OneExecutionStateStrategy::class.java) { it.performFeedback() }

    /**
     * Each call replaces the list kept before, so a replay hands the view only the newest orders.
     */
    override fun updateOrders(orders: MutableList<AuctionOrderEntity>) =
        run("updateOrders", AddToEndSingleTagStrategy::class.java) { it.updateOrders(orders) }

    override fun showActionErrorToast() =
        run("showActionErrorToast", OneExecutionStateStrategy::class.java) { it.showActionErrorToast() }

    override fun showLoadErrorToast() =
        run("showLoadErrorToast", OneExecutionStateStrategy::class.java) { it.showLoadErrorToast() }

    override fun showSaveErrorToast() =
        run("showSaveErrorToast", OneExecutionStateStrategy::class.java) { it.showSaveErrorToast() }

    override fun hideErrorState() =
        run("hideErrorState", AddToEndSingleTagStrategy::class.java) { it.hideErrorState() }

    override fun closeScreen() =
        run("closeScreen", OneExecutionStateStrategy::class.java) { it.closeScreen() }

    /**
     * hideList and showList keep separate tags, and a replay follows the order of their last
     * calls. For example, show, hide, show leaves [hideList, showList] in the queue, so the list
     * ends visible.
     */
    override fun hideList() =
        run("hideList", AddToEndSingleTagStrategy::class.java) { it.hideList() }

    override fun showList() =
        run("showList", AddToEndSingleTagStrategy::class.java) { it.showList() }

    override fun showRetrySnackbar() =
        run("showRetrySnackbar", OneExecutionStateStrategy::class.java) { it.showRetrySnackbar() }

    override fun showEmptyState() =
        run("showEmptyState", AddToEndSingleTagStrategy::class.java) { it.showEmptyState() }

    /**
     * The dialog is shown once, but hideMessageDialog is kept. A view attaching later therefore
     * runs the stored hide and never reopens the dialog.
     */
    override fun showMessageDialog(message: String?) =
        run("showMessageDialog", OneExecutionStateStrategy::class.java) { it.showMessageDialog(message) }

    override fun selectFirstTab() =
        run("selectFirstTab", AddToEndSingleTagStrategy::class.java) { it.selectFirstTab() }

    override fun hideMessageDialog() =
        run("hideMessageDialog", AddToEndSingleTagStrategy::class.java) { it.hideMessageDialog() }

    override fun showWarningDialog(message: String?) =
        run("showWarningDialog", OneExecutionStateStrategy::class.java) { it.showWarningDialog(message) }

    override fun hideWarningDialog() =
        run("hideWarningDialog", AddToEndSingleTagStrategy::class.java) { it.hideWarningDialog() }

    override fun showCancelledToast() =
        run("showCancelledToast", OneExecutionStateStrategy::class.java) { it.showCancelledToast() }

    override fun showToast(text: String) =
        run("showToast", OneExecutionStateStrategy::class.java) { it.showToast(text) }

    /**
     * Kept with its last year, month and day, so a view attaching later opens the picker again.
     */
    override fun showDatePicker(year: Int, month: Int, day: Int) =
        run("showDatePicker", AddToEndSingleTagStrategy::class.java) { it.showDatePicker(year, month, day) }

    override fun showLoadingDialog() =
        run("showLoadingDialog", OneExecutionStateStrategy::class.java) { it.showLoadingDialog() }

    override fun showSubmittingDialog() =
        run("showSubmittingDialog", OneExecutionStateStrategy::class.java) { it.showSubmittingDialog() }

    /**
     * Pairs like the list: whichever of showProgress and hideProgress was called later is replayed
     * last and wins.
     */
    override fun showProgress() =
        run("showProgress", AddToEndSingleTagStrategy::class.java) { it.showProgress() }

    override fun hideProgress() =
        run("hideProgress", AddToEndSingleTagStrategy::class.java) { it.hideProgress() }

    /**
     * setTitle and setAuctionTitle have separate tags, so both can be replayed, and the one called
     * last runs last.
     */
    override fun setTitle(title: Int) =
        run("setTitle", AddToEndSingleTagStrategy::class.java) { it.setTitle(title) }

    override fun setAuctionTitle() =
        run("setAuctionTitle", AddToEndSingleTagStrategy::class.java) { it.setAuctionTitle() }

    override fun exitScreen() =
        run("exitScreen", OneExecutionStateStrategy::class.java) { it.exitScreen() }

    /**
     * Kept, so every view that attaches runs subscribeToOrders again.
     */
    override fun subscribeToOrders() =
        run("subscribeToOrders", AddToEndSingleTagStrategy::class.java) { it.subscribeToOrders() }

    /**
     * Navigation runs once, so a view that attaches afterwards does not reopen the radar screen.
     */
    override fun openRadarScreen(order: AuctionOrderEntity) =
        run("openRadarScreen", OneExecutionStateStrategy::class.java) { it.openRadarScreen(order) }

    /**
     * Like openRadarScreen, this runs once, so the payment is not started again when a view
     * attaches again.
     */
    override fun payForOrder(orderToPay: AuctionOrderEntity) =
        run("payForOrder", OneExecutionStateStrategy::class.java) { it.payForOrder(orderToPay) }

    /**
     * Kept, so this action repeats on every attach until another call replaces it; nothing here
     * removes it.
     */
    override fun onNoOrdersAction() =
        run("onNoOrdersAction", AddToEndSingleTagStrategy::class.java) { it.onNoOrdersAction() }

}
