package unnamed

/** A circle to draw on the map: its centre and radius in metres, and its colours and stroke width. */
data class MapCircleOptions(
    val center: GeoPoint2,
    val radius: Double,
    val fillColor: Int,
    val strokeColor: Int,
    val strokeWidth: Float
)
