/*
 * Wraps a Google Maps polygon behind the MapPolygon interface, forwarding its tag and basing
 * equality and hashing on the wrapped polygon.
 */
package unnamed

import com.google.android.gms.maps.model.Polygon

class GooglePolygon(val polygon: Polygon) : MapPolygon {
    override var tag: Any?
        get() = polygon.tag
        set(value) {
            polygon.tag = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so subclasses never compare equal.
        if (javaClass != other?.javaClass) return false
        other as GooglePolygon

        if (polygon != other.polygon) return false

        return true
    }

    override fun hashCode(): Int = polygon.hashCode()
}
