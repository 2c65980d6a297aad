/*
 * Hides views when a hide animation finishes, and type chooses the host it acts on. Type 0 treats
 * target as a View, sets it GONE and posts a DispatchRunnable5 to the ToolbarOffsetHolder host.
 * Any other type logs with the RadarViewController's tag, then hides the RadarActivity main
 * content, the driver card content and progress, and the license plate.
 */
package unnamed

import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.main.DriverCardView
import ru.seltetia.cydera.ui.view.main.LicensePlate2View

class HidingAnimationListener(
    val target: Any,
    val host: KeyEvent.Callback,
    private val type: Int
) : AnimationListenerAdapter() {
    override fun onAnimationEnd(animation: Animation) {
        when (type) {
            0 -> {
                // Each cast throws ClassCastException if target or host does not match the branch
                // chosen by type.
                val view = target as View
                view.visibility = View.GONE
                val host = host as ToolbarOffsetHolder
                host.post(DispatchRunnable5(3, host, view))
            }
            else -> {
                AppLogger.log((target as RadarViewController).logTag, "anim_driver_content_hide callback")
                val host = host as RadarActivity

                val binding = host.binding
                binding.viewMainContentParent.visibility = View.GONE

                (binding.driverCard.driverCardView as DriverCardView).binding.content
                    .visibility = View.GONE

                (binding.driverCard.driverCardView as DriverCardView).binding.progress
                    .visibility = View.GONE

                (binding.driverCard.licensePlate as LicensePlate2View).visibility =
                    View.GONE
            }
        }
    }
}
