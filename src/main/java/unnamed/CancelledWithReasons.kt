/*
 * Operation result extended with optional cancellation info and a list of cancellation reasons.
 */
package unnamed

class CancelledWithReasons(
    status: ResultStatus,
    error: ApiError?,
    val cancellation: CancellationInfo?,
    val cancellationReasons: List<Any>
) : OperationResult(status, error)
