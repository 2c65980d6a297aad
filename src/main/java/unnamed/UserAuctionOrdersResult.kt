/*
 * A status and error, plus a star-projected list of orders.
 */
package unnamed

class UserAuctionOrdersResult(status: ResultStatus, error: ErrorInfo?, val orders: List<*>) :
    OperationResult(status, error)
