package unnamed

/**
 * The reply of add_cancel_to_ordering: the status, the error and the saved record's "_id", empty
 * when the reply gave none.
 */
class SaveIdResponse(status: ResultStatus, error: ApiError?, val id: String) : OperationResult(status, error)
