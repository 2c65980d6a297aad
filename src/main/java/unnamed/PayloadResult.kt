package unnamed

/** A server result that carries its payload, null when the request failed. */
class PayloadResult<T>(status: ResultStatus, error: ApiError?, val payload: T?) : OperationResult(status, error)
