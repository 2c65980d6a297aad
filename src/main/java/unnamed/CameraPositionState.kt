package unnamed

/**
 * Camera position a map view starts from: centre point, zoom, tilt and bearing. With no arguments
 * it is the map's own default (0,0 at zoom 0), which the screen moves away from once it knows where
 * to look.
 */
data class CameraPositionState(
    val target: GeoPoint2 = GeoPoint2(0.0, 0.0),
    val zoom: Float = 0.0f,
    val tilt: Float = 0.0f,
    val bearing: Double = 0.0
)
