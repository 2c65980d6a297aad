package unnamed

/**
 * Status comes before error here, the reverse of DriversStatusItem's parameter order.
 */
class CardsStatusItem(
    status: ResultStatus,
    error: ApiError?,
    val cards: List<Card>
) : OperationResult(status, error)
