/*
 * Operation result carrying a list of items, whose entries may be null.
 */
package unnamed

class ItemsResult(
    status: ResultStatus,
    error: ApiError?,
    val items: List<Any?>
) : OperationResult(status, error)
