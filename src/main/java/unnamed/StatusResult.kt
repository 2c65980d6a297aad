/*
 * Adds an integer code to an operation result's status and optional error.
 */
package unnamed

class StatusResult(status: ResultStatus, error: ApiError?, val code: Int) : OperationResult(status, error)
