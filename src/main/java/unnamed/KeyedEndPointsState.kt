/*
 * Operation result that adds B, a key id, an update time and custom endpoints.
 */
package unnamed

class KeyedEndPointsState(
    status: ResultStatus,
    error: ErrorInfo?,
    val B: String,
    val keyId: String,
    val updatedAt: Long,
    val customEndPoints: List<Any>,
) : OperationResult(status, error)
