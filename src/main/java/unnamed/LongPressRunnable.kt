package unnamed

/**
 * While an arrow area of a WheelPicker is held, moves the wheel one item every
 * longPressUpdateInterval: forward to the next value, otherwise to the previous one.
 */
class LongPressRunnable(private val picker: WheelPicker) : Runnable {

    var forward = false

    override fun run() {
        picker.scrollByItem(forward)
        picker.postDelayed(this, picker.longPressUpdateInterval)
    }
}
