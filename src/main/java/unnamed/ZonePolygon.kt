/*
 * Holds a zone's id, sort order, boundary points and active flag. Its string form shows only the
 * flag and the points.
 */
package unnamed

public class ZonePolygon(
    val zoneId: Int,
    val sortOrder: Int,
    val polygon: ArrayList<GeoPoint2>,
    val active: Boolean,
) {
    override fun toString(): String {
        // Wrapping the polygon in a list yields exactly one group; for example, points (1,2) and
        // (3,4) print as "(1:2;3:4);".
        val polygonString = listOf(polygon).joinToString(separator = " ") { polygon ->
            "(${polygon.joinToString(separator = ";") { (lat, lng) -> "$lat:$lng" }});"
        }

        return buildString {
            append("active=$active, ")
            append("polygon=$polygonString")
        }
    }
}
