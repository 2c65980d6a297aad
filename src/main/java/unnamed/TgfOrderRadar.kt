package unnamed

/** A car is still being searched for: the search stage of InternalOrderState, not a held order. */
fun OrderState.isSearching(): Boolean = this is InternalOrderState && !enabled

/**
 * The point the radar centres on: the pickup's, null while the pickup has no location (the older
 * openRadar handed the radar the order's first location the same way).
 */
val TgfOrder.radar: GeoPoint2?
    get() = pickUpAddress.takeUnless { it.hasNoLocation() }?.location
