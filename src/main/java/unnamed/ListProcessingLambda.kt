package unnamed

class ListProcessingLambda(
    private val owner: ActiveOrdersInteractor2,
    private val orders: ArrayList<*>
) {
    suspend fun run() {
        val enabled: Boolean = ActiveOrdersInteractor2.trackingEnabled
        // Hands the orders on with the second argument always false.
        owner.acceptOrders(orders, false)
    }
}
