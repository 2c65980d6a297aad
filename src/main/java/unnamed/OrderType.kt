package unnamed

/**
 * What a tariff screen is opened for: the order being prepared, the movers order, editing a
 * placed order, a trip template, or an order booked for a later time.
 */
enum class OrderType {
    ORDER,
    MOVERS,
    EDIT,
    TEMPLATE,
    FUTURE,
}
