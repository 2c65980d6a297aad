package unnamed

/**
 * A marker on the map, whichever map engine drew it: MarkerMapObject on the vector map,
 * GoogleMarker on Google Maps.
 */
interface MapMarker {
    val position: GeoPoint2

    /** Icon rotation in degrees. */
    val rotation: Float

    /** Icon opacity, 0 (invisible) to 1. */
    val alpha: Float

    var tag: Any?
}
