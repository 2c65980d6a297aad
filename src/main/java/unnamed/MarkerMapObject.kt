/*
 * Wraps an SDK Marker as a MapMarker. It reads rotation, opacity and position live from the
 * marker, with rotation 0 when no direction is set. The tag is read from the marker's userData
 * under "map_object_tag" and is null without userData.
 */
package unnamed

import ru.alneria.sdk.map.Marker

class MarkerMapObject(val marker: Marker) : MapMarker {

    override val rotation: Float
        get() = marker.iconMapDirection?.value?.toFloat() ?: 0F

    override val alpha: Float
        get() = marker.iconOpacity.value

    override val position: GeoPoint2
        get() = marker.position.let {
            GeoPoint2(it.latitude.value, it.longitude.value)
        }

    override var tag: Any?
        get() {
            val userData = marker.userData as MapTagHolder? ?: return null
            return userData.tags["map_object_tag"]
        }
        set(value) {
            MapConversions.setMapObjectTag(marker, value)
        }

    /**
     * Two wrappers around the same marker are equal and hash alike, so either can be used to look
     * up the other.
     */
    override fun equals(other: Any?): Boolean {
        if (other is MarkerMapObject) {
            return other.marker == marker
        }
        return false
    }

    override fun hashCode(): Int {
        return marker.hashCode()
    }
}
