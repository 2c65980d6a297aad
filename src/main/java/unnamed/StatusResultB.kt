/*
 * Operation result with status, error and an optional order.
 */
package unnamed

class StatusResultB(status: ResultStatus, error: ApiError?, val payload: TgfOrder?) : OperationResult(status, error)
