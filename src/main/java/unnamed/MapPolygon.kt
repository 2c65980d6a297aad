package unnamed

/**
 * A polygon drawn on the map, carrying the tag its owner attached to it.
 */
interface MapPolygon {
    var tag: Any?
}
