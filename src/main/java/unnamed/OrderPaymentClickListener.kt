package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

/**
 * action 0 toggles split payment. Action 1 saves or returns the selection. Any other value loads
 * the payments again (refresh with flags 3).
 */
class OrderPaymentClickListener(
    val activity: OrderPaymentActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val b = activity
        when (action) {
            0 -> {
                val presenter = b.presenter
                var splitPriceEnabled = false
                // Split ends up enabled only when it is visible and currently off. A hidden split
                // is always turned off.
                if (presenter.splitVisible && presenter.splitPriceEnabled.not()) {
                    splitPriceEnabled = true
                }
                presenter.splitPriceEnabled = splitPriceEnabled
                presenter.initProcessor(false)
            }
            1 -> {
                val presenter = b.presenter
                // For the order being prepared the selection is normalised and written to the
                // order. For an existing order it is returned to the caller.
                if (presenter.mode == PaymentScreenMode.ORDER) {
                    val payment = presenter.processor.selectedPayment
                    var primary = payment.firstPayment
                    val secondary = payment.secondPayment
                    if (secondary != null) {
                        val unknown = PaymentType.UNKNOWN
                        if (secondary.paymentType() != unknown) {
                            // A secondary with an amount of zero or less is dropped. A secondary
                            // is promoted to primary when the primary is unknown, or when it is
                            // not insurance and covers the whole price.
                            if (payment.secondPrice <= 0) {
                                payment.clearSecondPayment()
                            } else if (primary.paymentType() == unknown ||
                                secondary.paymentType() != PaymentType.INSURANCE &&
                                payment.secondPrice == presenter.getPrice()
                            ) {
                                payment.firstPayment = secondary
                                payment.clearSecondPayment()
                                primary = secondary
                            }
                        }
                    }
                    // An order is never saved with an unknown primary method; cash is substituted.
                    if (primary.paymentType() == PaymentType.UNKNOWN) {
                        payment.firstPayment = PaymentTypeSelection(PaymentType.CASH, true)
                    }
                    val interactor = presenter.preparingOrderInteractor as PreparingOrderInteractorImpl
                    interactor.setPayment(payment.firstPayment, true)
                    interactor.setDefaultPayment(payment.secondPayment)
                    // The stored split amount is 0 whenever no secondary method remains.
                    interactor.orderDraft.splitAmount = if (payment.secondPayment != null) payment.secondPrice else 0
                    interactor.emitChangeTypes(FormPart.PAYMENT)
                    AppLogger.log("OrderPaymentPresenter", "save $payment")
                    presenter.viewState.close()
                } else {
                    val payment = presenter.getSelectedPayment()
                    val primary = payment.firstPayment
                    val unknown = PaymentType.UNKNOWN
                    // With an unknown primary, only a notification is shown and no result is
                    // returned.
                    if (primary.paymentType() == unknown) {
                        val string = presenter.context.getString(2131886887)
                        presenter.calcUtils.show(presenter.stringProvider.createMessageWithIcon(string, null))
                    } else {
                        val secondary = payment.secondPayment
                        // A secondary of unknown type is passed on as null.
                        val chosen = if (secondary == null || secondary.paymentType() != unknown) secondary else null
                        presenter.viewState.showOrder(SelectedPayments(primary, chosen, payment.secondPrice))
                        AppLogger.log("OrderPaymentPresenter", "result $payment")
                    }
                }
            }
            else -> {
                val presenter = b.presenter
                OrderPaymentPresenter.refresh(presenter, 3)
            }
        }
    }
}
