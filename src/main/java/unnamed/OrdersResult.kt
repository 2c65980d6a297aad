/*
 * Adds the orders, their count, a hash and an active flag to OperationResult's status and error.
 */
package unnamed

class OrdersResult(status: ResultStatus, error: ErrorInfo?, val active: Boolean, val count: Int, val orders: List<Any>, val ordersHash: String) : OperationResult(status, error) {

}
