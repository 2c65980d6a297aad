package unnamed

/**
 * An operation result that also carries the list of promocodes.
 */
class PromocodesResult(
    status: ResultStatus,
    error: ResultError?,
    @JvmField val promocodes: List<*>
) : OperationResult(status, error)
