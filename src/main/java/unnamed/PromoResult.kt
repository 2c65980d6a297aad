package unnamed

/**
 * An operation result carrying the promo's name and id, plus an optional code.
 */
class PromoResult(
    status: ResultStatus,
    error: ApiError?,
    val code: PromocodeType?,
    val promoName: String,
    val promoId: Int,
) : OperationResult(status, error) {
    /** The sum a balance refill code added to the account (CallbackDispatcher2 passes it as promoId). */
    val data: Int get() = promoId
}
