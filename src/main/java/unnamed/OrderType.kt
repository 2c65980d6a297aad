package unnamed

/**
 * What a tariff screen is opened for: the order being prepared, the movers order, editing a
 * placed order, or a trip template.
 */
enum class OrderType {
    ORDER,
    MOVERS,
    EDIT,
    TEMPLATE,
}
