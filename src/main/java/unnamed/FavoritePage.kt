package unnamed

/** Tabs of the favourite places screen, in pager order: FIRST holds the trip templates, SECOND the addresses. */
enum class FavoritePage {
    FIRST,
    SECOND,
}
