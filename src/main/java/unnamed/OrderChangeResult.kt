package unnamed

import java.util.Calendar

/**
 * The answer to an order request: the status, the error and the order's creation time. A failed
 * validation (ValidationResultWrapper) is an ERROR without an error from the server.
 */
open class OrderChangeResult(
    status: ResultStatus = ResultStatus.ERROR,
    error: ApiError? = null,
    val createdAt: Calendar? = null,
) : OperationResult(status, error)
