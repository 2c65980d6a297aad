package unnamed

/**
 * Orders and an edit flag on top of the shared status and error.
 */
class OrdersState(
    error: ApiError?,
    status: ResultStatus,
    val orders: List<TgfOrder>,
    val isEditable: Boolean
) : OperationResult(status, error)
