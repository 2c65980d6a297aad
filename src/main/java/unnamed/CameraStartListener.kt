package unnamed

/** Told when the map's camera starts to move. */
fun interface CameraStartListener {
    fun onCameraStart()
}
