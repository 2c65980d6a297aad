package unnamed

/**
 * A line drawn over the map, such as a route, as the map controllers hand it out and take it back
 * for removal.
 */
interface MapOverlay
