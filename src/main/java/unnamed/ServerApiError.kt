/*
 * Equality and hash depend only on paymentType, so two errors for the same type compare equal.
 */
package unnamed

/** "type_money_<code>_is_disabled": the server turned [paymentType] off. */
class ServerApiError(val paymentType: PaymentType) : ApiError(ErrorCode.PAYMENT_TYPE_DISABLED, null) {
    override fun equals(other: Any?): Boolean = other is ServerApiError && other.paymentType == paymentType

    override fun hashCode(): Int = paymentType.hashCode()
}
