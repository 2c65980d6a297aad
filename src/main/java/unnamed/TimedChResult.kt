/*
 * An OperationResult that also records a timestamp alongside its status and error.
 */
package unnamed

class TimedChResult(status: ResultStatus, error: ApiError?, val timestamp: Long) : OperationResult(status, error)
