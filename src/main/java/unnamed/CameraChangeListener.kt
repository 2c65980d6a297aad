package unnamed

/** Told when the map's camera starts to move; [checked] is true when the user's gesture moved it. */
fun interface CameraChangeListener {
    fun onSwitchChanged(checked: Boolean)
}
