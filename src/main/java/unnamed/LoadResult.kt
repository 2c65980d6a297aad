package unnamed

/**
 * The result of loading the bank cards of a city: the status and error, and the cards (empty
 * when the load failed).
 */
class LoadResult(
    status: ResultStatus,
    error: ApiError?,
    val cards: List<Any?>,
) : OperationResult(status, error) {

    @Suppress("UNCHECKED_CAST")
    val data: List<BankCard> get() = cards as List<BankCard>

    val items: List<BankCard> get() = data

    /** True when the load gave at least one card. */
    val hasItems: Boolean get() = cards.isNotEmpty()

    val hasError: Boolean get() = hasError()
}
