package unnamed

/**
 * An OperationResult that also carries the list of promo codes returned.
 */
class PromocodesResult(
    status: ResultStatus,
    error: ApiError?,
    @JvmField val promocodes: List<PromoCodeEntity>
) : OperationResult(status, error)
