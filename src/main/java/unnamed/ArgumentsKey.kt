package unnamed

/**
 * The arguments of one order edit's calculation: the price request's inputs, and the origin order's
 * id and version with the edit's change mask, which the request sends as order_id, up_v and c_bits.
 * Two keys are equal only when all five are.
 */
data class ArgumentsKey(
    val params: Calculation,
    val orderId: Long,
    val version: Long,
    val changeMask: Long,
    val enabled: Boolean,
) {
    val cityId: Int get() = params.cityId

    /** The calculation holds the service of the tariff, not its id; the edit's tariff is compared by it. */
    val tariffId: ServiceType get() = params.serviceType

    val paymentKind: PaymentType get() = params.paymentInfo.paymentType()
}
