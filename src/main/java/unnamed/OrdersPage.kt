package unnamed

/** The tabs of the order history screen: the orders and, where the auction is on, the auction orders. */
enum class OrdersPage {
    ORDERS,
    AUCTIONS,
}
