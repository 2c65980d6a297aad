package unnamed

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

/**
 * Two payments share the order's price: the second covers selectedPayment.secondPrice, the first
 * the rest. A tap on a chosen row drops it, a tap on another row fills the empty slot or replaces
 * the second payment.
 */
class SplitPaymentSelectionState(
    id: Int,
    paymentsUtils: PaymentItemBinding,
    selectedPayment: OrderItem,
    paymentsInteractor: PaymentsInteractor,
    mode: PaymentScreenMode,
    paymentsList: List<PaymentEntityBase>,
    ui: OrderPaymentPresenter,
    enabled: Boolean
) : ProgressProcessor(id, paymentsUtils, selectedPayment, paymentsInteractor, mode, paymentsList, ui, enabled) {

    /** Set once the stored selection has been checked against the rows. */
    var initialized = false

    val presenter: OrderPaymentPresenter = ui

    override fun getPaymentsCount() = if (selectedPayment.secondPayment != null) 2 else 1

    override fun onPaymentSelected(selected: PaymentEntity) {
        val payment = selected.paymentInfo
        when {
            payment == selectedPayment.firstPayment -> {
                // The second payment, if any, takes the first place.
                val second = selectedPayment.secondPayment ?: return
                selectedPayment.firstPayment = second
                selectedPayment.clearSecondPayment()
            }
            payment == selectedPayment.secondPayment -> selectedPayment.clearSecondPayment()
            selectedPayment.firstPayment.paymentType() == PaymentType.UNKNOWN -> selectedPayment.firstPayment = payment
            else -> {
                selectedPayment.secondPayment = payment
                selectedPayment.secondPrice = 0
            }
        }
        ui.onSelectedPaymentChanged()
        recalculate(true, false)
    }

    /**
     * Shows the split of the current price. resetAmount starts a new second payment at half the
     * price; fromUser keeps the amount the user set. The second part always stays within the price.
     */
    fun recalculate(resetAmount: Boolean, fromUser: Boolean) {
        val price = presenter.getPrice()
        val second = selectedPayment.secondPayment
        if (second == null) {
            selectedPayment.secondPrice = 0
        } else if (resetAmount && !fromUser && selectedPayment.secondPrice <= 0) {
            selectedPayment.secondPrice = price / 2
        }
        selectedPayment.secondPrice = selectedPayment.secondPrice.coerceIn(0, maxOf(price, 0))
        val view = presenter.viewState
        view.setProgressState(0, maxOf(price, 0), second != null)
        view.showRange(selectedPayment.firstPayment, second)
        view.setSelection(price - selectedPayment.secondPrice, selectedPayment.secondPrice)
    }

    override fun setProgress(progress: Int) {
        if (selectedPayment.secondPayment == null) return
        selectedPayment.secondPrice = progress
        recalculate(false, true)
    }
}
