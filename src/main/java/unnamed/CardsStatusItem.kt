package unnamed

/**
 * Status comes before error here, the reverse of DriversStatusItem's parameter order.
 */
class CardsStatusItem(
    status: ResultStatus,
    error: ApiError?,
    val cards: List<Card>
) : OperationResult(status, error) {
    val items: List<Card> get() = cards

    /** True when the load gave at least one card. */
    val hasItems: Boolean get() = cards.isNotEmpty()
}
