package unnamed

suspend fun ActiveOrdersInteractorImpl.replaceItem(item: TgfOrder) {
    // Swaps in the item wherever orderId matches, keeping list order and length.
    acceptOrders(ActiveOrdersInteractorImpl.activeOrders.map { if (it.orderId == item.orderId) item else it }, false)
}
