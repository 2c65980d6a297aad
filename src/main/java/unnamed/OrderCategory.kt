package unnamed

/** The order lists that an orders-updated event touches: the active orders and the history. */
enum class OrderCategory {
    ACTIVE,
    HISTORY,
}
