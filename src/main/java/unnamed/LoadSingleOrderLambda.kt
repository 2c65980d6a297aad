/*
 * Loads one order by kind and id through the interactor's repository after logging the request.
 * When the result succeeds and carries a payload, the order goes to the interactor's updateOrder.
 * The raw result, including null or failure, is returned either way.
 */
package unnamed

class LoadSingleOrderLambda(
    interactor: ActiveOrdersInteractor,
    orderId: Long,
    kind: Int
) {
    private val interactor: ActiveOrdersInteractor = interactor
    private val orderId: Long = orderId
    private val kind: Int = kind

    suspend fun invoke(): StatusResultB? {
        interactor.logger.log("ActiveOrdersInteractor", CommonUtils.concatLong(orderId, "loadSingleOrder "))
        val repository = interactor.repository
        val kind = this.kind
        val orderId = this.orderId
        val orderResult = repository.getOrderById(kind, orderId)
        if (orderResult != null && orderResult.isSuccess()) {
            val order = orderResult.payload
            if (order != null) {
                interactor.updateOrder(order)
            }
        }
        return orderResult
    }
}
