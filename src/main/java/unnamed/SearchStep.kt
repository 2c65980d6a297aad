package unnamed

/** The field of [FindAddressInlineHelper2] a search runs for. */
enum class SearchStep {
    STREET,
    HOUSE,
    ENTRANCE,
}
