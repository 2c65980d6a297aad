package unnamed

import android.graphics.drawable.Drawable

/**
 * A drawable overlay faded by AnimatorUpdateDispatcher (mode 7): the drawable takes the integer
 * alpha (0-255) and [currentAlpha] keeps the fraction (0-1) it was set from.
 */
class FadingOverlay(val alphaTarget: Drawable) {
    var currentAlpha: Float = 1f
}
