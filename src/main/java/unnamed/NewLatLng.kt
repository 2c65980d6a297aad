package unnamed

/**
 * Moves the camera to a point and keeps the zoom, tilt and bearing.
 */
data class NewLatLng(val latLng: GeoPoint2) : CameraUpdate()
