package unnamed

/** Counts shown in the profile menu: active orders and chat messages. */
data class ListCounts(val ordersCount: Int, val addressesCount: Int)
