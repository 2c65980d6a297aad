package unnamed

import android.view.ViewConfiguration

/**
 * Pressed-state feedback of a WheelPicker's arrow areas. action 1 shows the area pressed (posted
 * after the tap timeout); action 2 is a tap: pressed, then released after the pressed-state
 * duration. direction is the area: 1 below the selection, 2 above it.
 */
class ScrollStepRunnable(val owner: WheelPicker) : Runnable {

    var action = 0
    var direction = 0
    var pressed = false

    fun reset() {
        action = 0
        direction = 0
        owner.removeCallbacks(this)
        if (pressed) {
            pressed = false
            owner.invalidate()
        }
    }

    override fun run() {
        when (action) {
            1 -> {
                pressed = true
                owner.invalidate()
            }
            2 -> {
                if (!pressed) {
                    owner.postDelayed(this, ViewConfiguration.getPressedStateDuration().toLong())
                }
                pressed = !pressed
                owner.invalidate()
            }
        }
    }
}
