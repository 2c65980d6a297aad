/*
 * Builds a NewLatLngZoom from a radius and a point, passed as given.
 */
package unnamed

object MapItemFactory {
    fun createCircleOptions(radius: Float, latLng: GeoPoint2): NewLatLngZoom {
        return NewLatLngZoom(radius, latLng)
    }
}
