package unnamed

/**
 * Where a marker icon stands on its map point: the icon is centred horizontally, and [vertical] is
 * the fraction of its height (0 top, 0.5 centre, 1 bottom) that lies on the point.
 */
data class MarkerAnchor(val vertical: Float)
