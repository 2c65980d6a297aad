/*
 * Re-accepts the active orders with the one that matches item.orderId swapped for item.
 */
package unnamed

suspend fun ActiveOrdersInteractor.replaceItem(item: TgfOrder) {
    acceptOrders(ActiveOrdersInteractor.activeOrders.map { if (it.orderId == item.orderId) item else it }, false)
}
