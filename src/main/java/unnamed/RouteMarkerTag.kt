package unnamed

/** The tag of a route point's marker on the main map: the index of its address in the order. */
data class RouteMarkerTag(val index: Int)
