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
    companion object {
        /**
         * The payments of the order being prepared: its payment, the second payment of a split
         * with its share (0 without a second payment, capped at the quoted cost once there is a
         * quote), and the chosen bonus use.
         */
        @JvmStatic
        fun resolve(state: BookingState, quote: QuoteBase?): PaymentSummary {
            val second = state.secondPayment
            val share = when {
                second == null -> 0
                quote == null -> state.splitAmount
                else -> minOf(state.splitAmount, quote.cost)
            }
            return PaymentSummary(state.payment, second, share, state.paymentMethod)
        }
    }
}
