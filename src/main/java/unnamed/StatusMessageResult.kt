/*
 * An OperationResult that also carries an optional message.
 */
package unnamed

class StatusMessageResult(status: ResultStatus, data: ApiError?, val message: String?) : OperationResult(status, data)
