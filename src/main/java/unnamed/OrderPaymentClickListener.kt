package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

/**
 * action 0 toggles split payment. Action 1 saves or returns the selection. Any other value opens
 * payment selection with argument 3.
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
                presenter.updatePayment(false)
            }
            1 -> {
                val presenter = b.presenter
                val mode = presenter.paymentContext
                val orderMode = PaymentContext.ORDER
                // In the order context the selection is normalised and written to the order. In
                // any other context it is returned to the caller.
                if (mode == orderMode) {
                    val processor = presenter.processor
                    val payment = processor.payment
                    var primary = payment.primaryMethod
                    val secondary = payment.secondaryMethod
                    if (secondary != null) {
                        val secondaryType = secondary.paymentType()
                        val unknown = PaymentType.UNKNOWN
                        if (secondaryType != unknown) {
                            // A secondary with an amount of zero or less is dropped. A secondary
                            // is promoted to primary when the primary is unknown, or when it is
                            // not insurance and covers the maximum secondary amount.
                            if (payment.secondaryAmount <= 0) {
                                payment.clearSecondary()
                            } else if (primary.paymentType() == unknown ||
                                secondary.paymentType() != PaymentType.INSURANCE &&
                                payment.secondaryAmount == processor.maxSecondaryAmount()
                            ) {
                                payment.primaryMethod = secondary
                                payment.clearSecondary()
                                primary = secondary
                            }
                        }
                    }
                    // An order is never saved with an unknown primary method; cash is substituted.
                    if (processor.context == orderMode && primary.paymentType() == PaymentType.UNKNOWN) {
                        payment.primaryMethod = SimplePaymentMethod(PaymentType.CASH, true)
                    }
                    val repository = presenter.orderRepository() as OrderRepositoryImpl
                    val updated = presenter.payment()
                    repository.setPaymentMethod(updated.primaryMethod, true)
                    repository.setSecondaryPaymentMethod(updated.secondaryMethod)
                    // The stored secondary amount is 0 whenever no secondary method remains.
                    OrderRepositoryImpl.currentOrder.secondaryAmount =
                        if (updated.secondaryMethod != null) updated.secondaryAmount else 0
                    repository.notifyChanged(OrderField.PAYMENT)
                    AppLog.debug("OrderPaymentPresenter", "save " + presenter.payment())
                    presenter.viewState.close()
                } else {
                    val primary = presenter.payment().primaryMethod
                    val primaryType = primary.paymentType()
                    val unknown = PaymentType.UNKNOWN
                    // With an unknown primary, only a notification is shown and no result is
                    // returned.
                    if (primaryType == unknown) {
                        val controller = presenter.appNotificationController
                        val builder = presenter.appNotificationBuilder
                        val string = presenter.context().getString(2131886887)
                        controller.show(builder.build(string, null))
                    } else {
                        val secondary = presenter.payment().secondaryMethod
                        // A secondary of unknown type is passed on as null.
                        val chosen = if (secondary == null || secondary.paymentType() != unknown) secondary else null
                        presenter.viewState.showPaymentResult(
                            PaymentResult(primary, chosen, presenter.payment().secondaryAmount)
                        )
                        AppLog.debug("OrderPaymentPresenter", "result " + presenter.payment())
                    }
                }
            }
            else -> {
                val presenter = b.presenter
                OrderPaymentPresenter.openPaymentSelection(presenter, 3)
            }
        }
    }
}
