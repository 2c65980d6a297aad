package unnamed

/** The chosen payment is not in the allowed group. */
class GroupApiError(what: ErrorCode, error: String?) : ApiError(what, error)
