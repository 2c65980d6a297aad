package unnamed

/** Adds one promotion's details, null when the reply has none, to the status and error. */
class PromotionResult(
    status: ResultStatus,
    error: ApiError?,
    val payload: PromotionDetails?
) : OperationResult(status, error)
