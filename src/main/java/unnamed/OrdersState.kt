package unnamed

/**
 * Orders, and whether the last of them is loaded, on top of the shared status and error.
 */
class OrdersState(
    error: ApiError?,
    status: ResultStatus,
    val orders: List<TgfOrder>,
    val isLastPage: Boolean
) : OperationResult(status, error)
