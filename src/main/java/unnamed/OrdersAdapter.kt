package unnamed

/** The order card list adapter (history, active orders popup and notice) under the name most callers use. */
typealias OrdersAdapter = OrderCardCallbacks

/** The list modes of OrdersAdapter under the name the active-order screens use. */
typealias ActiveOrdersMode = OrderListMode
