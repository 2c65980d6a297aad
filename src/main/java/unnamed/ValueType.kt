package unnamed

/** How an option's price is given: free, a multiplier, or an amount. */
enum class ValueType {
    FREE,
    MULTIPLIER,
    AMOUNT
}
