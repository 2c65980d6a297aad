package unnamed

/** The sources that the suggested routes of the preparing order are drawn from. */
enum class SuggestedRouteSource {
    FAVORITE_ADDRESSES,
    FAVORITE_ORDERS,
    LAST_ADDRESSES,
}
