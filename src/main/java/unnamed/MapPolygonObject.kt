/*
 * Adapts a map SDK Polygon to MapPolygon. It stores its tag in the polygon's user data, and
 * equality and hashing follow the wrapped polygon.
 */
package unnamed

import ru.alneria.sdk.map.Polygon

class MapPolygonObject(
    val polygon: Polygon
) : MapPolygon {

    /**
     * Read from the polygon's user data; null when the polygon has none.
     */
    override var tag: Any?
        get() {
            val userData = polygon.userData as MapTagHolder? ?: return null
            return userData.tags["map_object_tag"]
        }
        set(newTag) {
            MapConversions.setMapObjectTag(polygon, newTag)
        }

    /**
     * Two wrappers are equal exactly when their polygons are equal, which matches `hashCode`
     * delegating to the polygon.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MapPolygonObject

        if (polygon != other.polygon) return false

        return true
    }

    override fun hashCode(): Int {
        return polygon.hashCode()
    }

}
