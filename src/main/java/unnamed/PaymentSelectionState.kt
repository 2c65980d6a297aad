/*
 * Payment selection state that takes its count from the presenter's selectedCount. A non-insurance
 * payment that is picked becomes the first payment, and the UI is notified.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

class PaymentSelectionState(
        id: Int,
        paymentsUtils: PaymentItemBinding,
        selectedPayment: OrderItem,
        paymentsInteractor: PaymentsInteractor,
        mode: PaymentScreenMode,
        paymentsList: List<PaymentEntityBase>,
        ui: OrderPaymentPresenter,
        enabled: Boolean
) : ProgressProcessor(id, paymentsUtils, selectedPayment, paymentsInteractor, mode, paymentsList, ui, enabled) {

    var isSelectedOnly = false

    val presenter: OrderPaymentPresenter = ui

    override fun getPaymentsCount() = presenter.selectedCount

    override fun onPaymentSelected(selected: PaymentEntity) {
        val payment = selected.paymentInfo
        // Insurance picks return early and leave the current selection untouched.
        if (payment.type != PaymentType.INSURANCE) {
            selectedPayment.firstPayment = payment
            // Clearing the second slot leaves the new payment as the only one selected.
            selectedPayment.clearSecondPayment()
            ui.onSelectedPaymentChanged()
        }
    }
}
