package unnamed

/** The reply to a one-order load (get_user_orders_3 by id or code): status, error and the order, as the radar's tracker reads it. */
typealias OrderResultWrapper = StatusResultB

/** The same reply, as the load by share code (loadOrderByHash) hands it on. */
typealias OrderLoadResult = StatusResultB
