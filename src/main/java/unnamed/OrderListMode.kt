package unnamed

/** What an order list shows: the history, the active orders popup or notice, or the order whose cancel is being confirmed. */
enum class OrderListMode {
    ORDERS_HISTORY,
    ACTIVE_ORDERS_POPUP,
    ACTIVE_ORDERS_NOTICE,
    CANCEL_ORDER_CONFIRM
}
