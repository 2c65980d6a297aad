/*
 * Describes a camera move to a point at a given zoom level. Two moves are equal when their points
 * match and their zooms compare equal.
 */
package unnamed

class NewLatLngZoom(val zoom: Float, val latLng: GeoPoint2): CameraUpdate() {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NewLatLngZoom) {
            return false
        }
        if (latLng != other.latLng) {
            return false
        }
        // compareTo treats NaN as equal to NaN and 0.0f as unequal to -0.0f, which matches the
        // zoom.toBits() hash.
        return zoom.compareTo(other.zoom) == 0
    }

    override fun hashCode(): Int {
        return zoom.toBits() + latLng.hashCode() * 31
    }

    override fun toString(): String {
        return "NewLatLngZoom(latLng=" + latLng + ", zoom=" + zoom + ")"
    }
}
