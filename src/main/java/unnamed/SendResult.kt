/*
 * An OperationResult that also carries two integer values, firstValue and secondValue.
 */
package unnamed

class SendResult(
    status: ResultStatus,
    x: ErrorInfo?,
    val firstValue: Int,
    val secondValue: Int
) : OperationResult(status, x)
