package unnamed

/** The field of [FindAddressHouseInlineHelper] a search runs for. */
enum class SearchStep {
    STREET,
    HOUSE,
    ENTRANCE,
}
