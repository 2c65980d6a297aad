package unnamed

/**
 * Told when the map's paddings change: [beforePaddingChange] before the map gets the new padding,
 * [onPaddingChanged] once it holds it.
 */
fun interface PaddingsConsumer {
    fun beforePaddingChange(padding: PaddingInsets) {
    }

    fun onPaddingChanged(padding: PaddingInsets)
}
