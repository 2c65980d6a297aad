package unnamed

/**
 * nextPayment and fee may be null; no field is checked here.
 */
class PaymentSummary(
    val firstPayment: PaymentInfo,
    val nextPayment: PaymentInfo?,
    val paymentCount: Int,
    val fee: PaymentOption?
) {
}
