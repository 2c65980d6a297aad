/*
 * Adds start and end times to an operation result's status and error info.
 */
package unnamed

class TimedStatus(
    status: ResultStatus,
    errorInfo: ErrorInfo?,
    val timeStart: Long,
    val timeEnd: Long,
) : OperationResult(status, errorInfo)
