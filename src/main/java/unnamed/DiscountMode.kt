package unnamed

/** How a price is shown: as is, as a simple discount, or as a price "from A". */
enum class DiscountMode {
    NONE,
    SIMPLE,
    BY_A
}
