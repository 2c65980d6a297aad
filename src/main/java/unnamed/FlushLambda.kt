/*
 * Passes the TgfOrder entries of a mixed list to the owner's acceptOrders, with false.
 */
package unnamed

class FlushLambda(val owner: ActiveOrdersInteractor, val items: ArrayList<*>) {
    suspend operator fun invoke() {
        owner.acceptOrders(items.filterIsInstance<TgfOrder>(), false)
    }
}
