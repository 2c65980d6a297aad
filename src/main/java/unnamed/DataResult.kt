/*
 * Operation result that also carries an optional list of data.
 */
package unnamed

class DataResult(
    status: ResultStatus,
    error: ApiError?,
    val data: List<*>?
) : OperationResult(status, error)
