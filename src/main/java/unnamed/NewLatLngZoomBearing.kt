/*
 * A camera update that moves to a point with the given zoom and bearing.
 */
package unnamed

data class NewLatLngZoomBearing(val latLng: GeoPoint2, val zoom: Float, val bearing: Float) :
    CameraUpdate()
