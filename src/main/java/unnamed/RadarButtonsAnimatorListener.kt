/*
 * An Animator listener for the radar buttons. When a hide animation ends, it sets the car- and
 * route-tracking buttons to GONE, then runs the optional onEnd callback. Start, cancel and repeat
 * events do nothing.
 */
package unnamed

import android.animation.Animator
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.seltetia.cydera.ui.screens.radar.view.RadarNavigationButtons

class RadarButtonsAnimatorListener(
    private val showButtons: Boolean,
    private val buttons: RadarNavigationButtons,
    private val onEnd: (() -> Unit)?
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        // Do nothing
    }

    /**
     * Android also calls onAnimationEnd after a cancel, so a cancelled hide still hides the
     * buttons.
     */
    override fun onAnimationEnd(animation: Animator) {
        val binding = buttons.binding

        // Hide the tracking buttons once the hide animation is over
        if (!showButtons) {
            (binding.viewBtnCarTracking as FloatingActionButton).visibility = View.GONE
            (binding.viewBtnRouteTracking as FloatingActionButton).visibility = View.GONE
        }

        // Runs after the visibility change, for both show and hide animations.
        onEnd?.let { it() }
    }

    override fun onAnimationCancel(animation: Animator) {
        // Do nothing
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Do nothing
    }
}
