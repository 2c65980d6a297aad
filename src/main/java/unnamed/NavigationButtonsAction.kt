package unnamed

import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.seltetia.cydera.ui.screens.radar.view.RadarNavigationButtons

/**
 * What runs when a navigation-buttons animation ends. Kind 0: the tracking buttons have slid out,
 * so the location button goes too. Kind 1: the location button has appeared, so the tracking
 * buttons slide in after it.
 */
class NavigationButtonsAction(val buttons: RadarNavigationButtons, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (buttons.binding.viewBtnCameraLocation as FloatingActionButton).visibility = View.GONE
            else -> buttons.animateButtons(true, null)
        }
    }
}
