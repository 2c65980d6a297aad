package unnamed

/**
 * An operation result that also carries an optional AuthData payload.
 */
class StatusResult3(
    status: ResultStatus,
    error: ApiError?,
    @JvmField val payload: AuthData?,
) : OperationResult(status, error)
