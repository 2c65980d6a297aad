/*
 * Replaces the active order whose orderId matches updatedOrder, keeping positions, and passes the
 * list to acceptOrders without delay. If no id matches, the orders pass unchanged.
 */
package unnamed

private class ReplaceOrderLambda(
    private val owner: ActiveOrdersInteractor,
    private val updatedOrder: TgfOrder,
) {
    suspend fun invoke() {
        val currentOrders = ActiveOrdersInteractor.activeOrders

        val orders = currentOrders.map { existingOrder ->
            if (existingOrder.orderId == updatedOrder.orderId) {
                updatedOrder
            } else {
                existingOrder
            }
        }

        owner.acceptOrders(orders, withDelay = false)
    }
}
