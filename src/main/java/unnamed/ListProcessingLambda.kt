/*
 * Keeps only the TgfOrder elements of a mixed list and passes them to the owner's acceptOrders,
 * with false as the second argument.
 */
package unnamed

class ListProcessingLambda(
    private val owner: ActiveOrdersInteractor,
    private val orders: ArrayList<*>
) {
    suspend fun run() {
        val enabled: Boolean = ActiveOrdersInteractor.trackingEnabled
        owner.acceptOrders(orders.filterIsInstance<TgfOrder>(), false)
    }
}
