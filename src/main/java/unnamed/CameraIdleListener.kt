package unnamed

/**
 * Told when the map's camera has stopped moving.
 */
fun interface CameraIdleListener {
    fun onCameraIdle()
}
