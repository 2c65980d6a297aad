/*
 * An operation result that also carries the set of uploaded ids.
 */
package unnamed

class UploadedIdsState(
    status: ResultStatus,
    error: ApiError?,
    val uploadedIds: Set<Long>
) : OperationResult(status, error)
