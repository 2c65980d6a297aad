package unnamed

/**
 * Pairs one status with the cards it describes. The list may be empty.
 */
class PaymentsResult(
    val status: PaymentsStatus,
    val payments: List<BankCard>,
)
