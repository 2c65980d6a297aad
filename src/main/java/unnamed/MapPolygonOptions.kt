/*
 * Holds a map polygon's outline, holes, colors, stroke width and draw order.
 */
package unnamed

data class MapPolygonOptions(
    val points: List<GeoPoint2>,
    val holesPoints: List<List<GeoPoint2>>,
    val fillColor: Int,
    val strokeColor: Int,
    val strokeWidth: Float,
    val zIndex: Int,
)
