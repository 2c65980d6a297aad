/*
 * An operation result that also carries optional order details.
 */
package unnamed

class StatusResultWithDetails(
    status: ResultStatus,
    error: ErrorInfo?,
    val details: OrderDetails?,
) : OperationResult(status, error)
