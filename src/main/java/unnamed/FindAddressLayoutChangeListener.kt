/*
 * Recomputes the peek height of the fast-addresses bottom sheet each time the observed view is
 * laid out, as the container height minus the view's new height minus a dimension resource. The
 * shared flag turns off animation for the next update only, and each call clears it.
 */
package unnamed

import android.view.View
import kotlin.jvm.internal.Ref
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity

class FindAddressLayoutChangeListener(
    private val activity: FindAddressManuallyActivity,
    private val skipNextLayoutAnimation: Ref.BooleanRef
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val activity = this.activity
        // Example: a container 800 px tall, the view at top 100 and bottom 400, and a dimension of
        // 50 px give a peek height of 800 − 300 − 50 = 450.
        val peekHeight = (activity.binding.fastAddressesContainer.height - (bottom - top)) -
            activity.resources.getDimensionPixelSize(2131165701)
        activity.fast_addresses_bottom_sheet_behavior.setPeekHeight(
            peekHeight, !skipNextLayoutAnimation.element
        )
        // Cleared after each call, so only the first layout after the flag is set skips the
        // animation.
        this.skipNextLayoutAnimation.element = false
    }
}
