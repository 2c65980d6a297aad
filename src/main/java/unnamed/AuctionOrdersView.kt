/*
 * AuctionOrdersViewState2 decides, command by command, what a view attaching later still gets. The
 * list, progress, title, date picker and dialog-hiding commands are kept, while toasts, shown
 * dialogs, navigation and payment run once.
 */
package unnamed

import moxy.MvpView

/** The commands the presenter sends to its screen through AuctionOrdersViewState2. */
interface AuctionOrdersView : MvpView {
    fun performFeedback()
    /**
     * The view state keeps a reference to this list, not a copy, so changes the caller makes to it
     * afterwards reach a replay.
     */
    fun updateOrders(orders: MutableList<AuctionOrderEntity>)
    fun showActionErrorToast()
    fun showLoadErrorToast()
    fun showSaveErrorToast()
    fun hideErrorState()
    fun closeScreen()
    fun hideList()
    fun showList()
    fun showRetrySnackbar()
    fun showEmptyState()
    fun showMessageDialog(message: String?)
    fun selectFirstTab()
    fun hideMessageDialog()
    fun showWarningDialog(message: String?)
    fun hideWarningDialog()
    fun showCancelledToast()
    fun showToast(text: String)
    fun showDatePicker(year: Int, month: Int, day: Int)
    fun showLoadingDialog()
    fun showSubmittingDialog()
    fun showProgress()
    fun hideProgress()
    fun setTitle(title: Int)
    fun setAuctionTitle()
    fun exitScreen()
    fun subscribeToOrders()
    fun openRadarScreen(order: AuctionOrderEntity)
    fun payForOrder(orderToPay: AuctionOrderEntity)
    fun onNoOrdersAction()
}
