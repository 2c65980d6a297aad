/*
 * Pairs a driver list and enabled flag with a result status.
 */
package unnamed

class DriversStatusItem(
    error: ApiError?,
    status: ResultStatus,
    val drivers: List<Any?>,
    val enabled: Boolean
) : OperationResult(status, error)
