package unnamed

/** What happened to an order, as a push or signal reports it to OrderManager.handleOrderEvent. */
enum class OrderEventType {
    ORDER_CHANGED,
    ORDER_STATUS_CHANGED,
    ORDER_COMPLETED,
    ORDER_DELETED
}
