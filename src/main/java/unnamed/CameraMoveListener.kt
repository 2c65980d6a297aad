package unnamed

/** Told on each step while the map's camera moves. */
fun interface CameraMoveListener {
    fun onCameraMove()
}
