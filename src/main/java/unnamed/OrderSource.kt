package unnamed

/** Where a tracked order came from. */
enum class OrderSource {
    USER_ORDER,
    CLIENT_ORDER,
    AUCTION,
    BY_LINK
}
