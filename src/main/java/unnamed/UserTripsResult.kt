/*
 * Adds an untyped list of orders to an OperationResult's status and error.
 */
package unnamed

class UserTripsResult(
  status: ResultStatus,
  error: ApiError?,
  val orders: List<*>
) :
  OperationResult(status, error)
