package unnamed

/** Where the map camera stands: the centre point, zoom, tilt and bearing (azimuth) in plain numbers. */
data class CameraPositionData(
    val target: GeoPoint2,
    val zoom: Float,
    val tilt: Float,
    val bearing: Double
)
