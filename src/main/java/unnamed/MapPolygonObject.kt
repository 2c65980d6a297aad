package unnamed

import ru.alneria.sdk.map.Polygon

class MapPolygonObject(
    val polygon: Polygon
) : PolygonHandle {

    override fun addTo(newTag: Any?) {
       MapConversions.setMapObjectTag(polygon, newTag)
    }

    /**
     * Returns null when the polygon has no user data.
     */
    override fun getTag(): Any? {
        val userData = polygon.userData as AnyType? ?: return null
        return userData.attributes["map_object_tag"]
    }

    /**
     * Equality and hashCode follow the wrapped polygon, so two wrappers around one polygon are
     * equal.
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
