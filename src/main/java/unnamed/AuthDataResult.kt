/*
 * Pairs an operation status and optional error with a nullable AuthData payload.
 */
package unnamed

class AuthDataResult(
    status: ResultStatus,
    error: ApiError?,
    @JvmField val payload: AuthData?,
) : OperationResult(status, error)
