/*
 * An error with code PAYMENT_TYPE that carries a payment type; two are equal only when they hold
 * the identical instance.
 */
package unnamed

class PaymentTypeState(val paymentType: PaymentType) : ApiError(ErrorCode.PAYMENT_TYPE, null) {
    override fun equals(other: Any?): Boolean {
        if (other !is PaymentTypeState) return false
        return other.errorCode == errorCode && other.paymentType === paymentType
    }

}
