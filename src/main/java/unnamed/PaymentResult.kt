package unnamed

/**
 * The outcome of a payment check. For a bank card, message holds the transaction id of the check,
 * which the payment that follows refers to.
 */
class PaymentResult(
    status: ResultStatus,
    error: ApiError?,
    val message: String?
) : OperationResult(status, error) {
    /** The transaction id the check returned, as the order creation and edit refer to it. */
    val transactionId: String? get() = message
    val bankOrderId: String? get() = message
}
