package unnamed

/**
 * status and error are passed to OperationResult. The remaining parameters are properties of this
 * class.
 */
class OffersState(
    status: ResultStatus, error: ApiError?,
    val expiresAt: Long,
    val offers: List<Any?>,
    val rank: Int,
    val isFinal: Boolean
) : OperationResult(status, error)
