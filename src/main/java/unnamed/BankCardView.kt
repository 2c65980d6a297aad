/*
 * Declares the calls a Moxy presenter makes on the payment screen: navigation (the goTo methods
 * and close), loading and error notices, and the values to display. Every parameter of an object
 * type is nullable, so implementations must accept null.
 */
package unnamed

import moxy.MvpView

/**
 * View of the order payment screen (screens.payment.select.OrderPaymentPresenter). The members
 * and their strategies are those that OrderPaymentViewState2 records.
 */
interface BankCardView : MvpView {
    fun setTitle(str: String?)
    fun setProgressState(i: Int, i2: Int, z: Boolean)
    fun goToPaymentSettings()
    fun setRefreshing(z: Boolean)
    fun showOrderLoadingProgressStart()
    /**
     * The list is declared as List<*>, so its elements reach the view as Any? and the
     * implementation must check their types itself.
     */
    fun showItems(paymentPair: OrderItem?, list: List<*>?, i: Int, i2: Int)
    fun showPaymentsPartialLoadError()
    fun showDeleteBankCardNetworkError()
    fun goToAddBusinessCard()
    fun close()
    fun showPaymentsPartiallyLoadedError()
    fun setVisible(z: Boolean)
    fun showOrder(paymentInfo2: SelectedPayments?)
    fun showOrderTotalPrice()
    fun showOrderLoadingProgress()
    fun goToAddBankCard()
    fun setSubtitle(str: String?)
    fun setSelection(i: Int, i2: Int)
    fun setCounter(i: Int)
    fun setIndex(i: Int)
    /**
     * Either end of the range may be null on its own.
     */
    fun showRange(paymentInfo: PaymentInfo?, paymentInfo2: PaymentInfo?)
    fun showText(str: String?)
    fun setButtonEnabled(z: Boolean)
}
