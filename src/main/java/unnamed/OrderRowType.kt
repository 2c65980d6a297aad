package unnamed

/** The rows of the order summary list (RateItemsAdapter's order-summary variant), in list order. */
enum class OrderRowType {
    TIME,
    PAYMENT,
    EXTRAS
}
