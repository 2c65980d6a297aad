/*
 * An operation result that can also carry passport details.
 */
package unnamed

class StatusWithDetails(
        status: ResultStatus,
        message: ApiError?,
        val details: PassportData?
) : OperationResult(status, message)
