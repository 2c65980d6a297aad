package unnamed

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

/**
 * What the order payment screen has chosen and how a tap on a payment row changes it: one payment
 * (PaymentSelectionState) or two that split the price (SplitPaymentSelectionState). payments are
 * the presenter's rows, of which only the payment rows take part.
 */
abstract class ProgressProcessor(
    @JvmField val cityId: Int,
    @JvmField val paymentsUtils: PaymentItemBinding,
    @JvmField val selectedPayment: OrderItem,
    @JvmField val paymentsInteractor: PaymentsInteractor,
    @JvmField val mode: PaymentScreenMode,
    paymentsList: List<PaymentEntityBase>,
    @JvmField val ui: OrderPaymentPresenter,
    @JvmField val splitAllowed: Boolean,
) {
    val payments: List<PaymentEntity> = paymentsList.filterIsInstance<PaymentEntity>()

    /** Who hears of a changed selection: the presenter. */
    val listener: OrderPaymentPresenter get() = ui

    /** The payment row of info, or null when the list has none. */
    fun findEntity(info: PaymentInfo): PaymentEntity? = payments.firstOrNull { it.paymentInfo == info }

    abstract fun getPaymentsCount(): Int

    abstract fun onPaymentSelected(selected: PaymentEntity)

    /** The split bar moved; only a split has one. */
    open fun setProgress(progress: Int) {}
}
