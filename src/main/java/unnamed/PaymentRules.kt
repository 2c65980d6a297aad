package unnamed

/**
 * The payment types whose availability depends on the city's regions (PaymentsInteractor.isAvailable);
 * a type not in [regionBound] is always available. The graph builds it with none.
 */
class PaymentRules(private val regionBound: Set<PaymentType> = emptySet()) {
    fun contains(paymentType: PaymentType): Boolean = paymentType in regionBound
}
