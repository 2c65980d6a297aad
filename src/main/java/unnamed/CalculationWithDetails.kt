/*
 * An operation result that also carries an optional coroutine scope reference.
 */
package unnamed

class CalculationWithDetails(
    status: ResultStatus,
    error: ApiError?,
    val details: CoroutineScopeRef?
) : OperationResult(status, error)
