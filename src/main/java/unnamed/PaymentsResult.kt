package unnamed

/**
 * Pairs one status with the payments it describes. The list may be empty.
 */
class PaymentsResult(
    val status: ResultStatus,
    val payments: List<PaymentInfo>,
)
