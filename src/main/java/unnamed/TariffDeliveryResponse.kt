package unnamed

/**
 * A delivery reply kept per order by OrderCodeCache beside the order codes.
 */
class TariffDeliveryResponse(status: ResultStatus, error: ApiError?) : OperationResult(status, error)
