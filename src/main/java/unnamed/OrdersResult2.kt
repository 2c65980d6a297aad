package unnamed

/**
 * orders is star-projected, so callers cast elements themselves. status and error go to
 * OperationResult.
 */
class OrdersResult2(
  status: ResultStatus,
  error: ApiError?,
  val orders: List<*>
) :
  OperationResult(status, error)
