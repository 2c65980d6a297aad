/*
 * Wraps a Google Maps Marker as a MapMarker, reading and writing the tag straight through and
 * basing equality and hash on the wrapped marker.
 */
package unnamed

import com.google.android.gms.maps.model.Marker

class GoogleMarker(val marker: Marker) : MapMarker {

    override var tag: Any?
        get() = marker.tag
        set(value) {
            marker.tag = value
        }

    val zIndex: Float
        get() = marker.zIndex
    override val alpha: Float
        get() = marker.alpha
    override val rotation: Float
        get() = marker.rotation

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never counts as equal.
        if (GoogleMarker::class.java != other?.javaClass) return false
        other as GoogleMarker
        return marker == other.marker
    }

    override fun hashCode(): Int = marker.hashCode()

    /**
     * Builds a new GeoPoint2 from the marker's latitude and longitude on each read.
     */
    override val position: GeoPoint2
        get() = marker.position.let { GeoPoint2(it.latitude, it.longitude) }
}
