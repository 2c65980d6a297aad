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
) : OperationResult(status, error) {
    /** True for the copy kept in the offers cache. */
    var cached: Boolean = false

    fun copy(cached: Boolean = this.cached): OffersState =
        OffersState(status, error, expiresAt, offers, rank, isFinal).also { it.cached = cached }
}
