/*
 * Declares every command a presenter can send to the order history screen. OrdersHistoryViewState2
 * implements each one, so a method added here also needs an override there.
 */
package unnamed

import moxy.MvpView

/** The commands the presenter sends to its screen through OrdersHistoryViewState2. */
interface OrdersHistoryView : MvpView {
    fun clearMessages()
    fun openMainWithOrder()
    fun onNoOp2()
    fun onListEndReached()
    fun showErrorToast()
    fun showEmptyState()
    fun showLoading()
    fun hideLoading()
    fun showLoadError()
    fun notifyActivity()
    /**
     * The dialog's order, price, bid and payment values all travel as arguments, because the
     * screen gets no other path to them.
     */
    fun showBoostOrderDialog(orderId: Int, userCost: Int, bidsCount: Int, queueIndex: Int, minBids: Int, confirmationId: Long, firstPaymentType: PaymentType)
    fun showActivityMessage()
    fun showNetworkToast()
    fun showOrders(orders: List<TgfOrder>)
    fun showConnectionError()
}
