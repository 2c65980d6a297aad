package unnamed

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * One binding shape for layouts with a root and three children, the kind of layout first. Each
 * caller reads the slots under its own names, listed below. Kinds: 2 cancel reason screen (back
 * button, progress, list), 7 movers dialog (confirm button, list, title), 8 radar navigation
 * buttons (car tracking, camera location, route tracking), 12 active orders shortcut (card,
 * background, count label), 4 fixed tariff row (badge, action container, switch), 3 black list row
 * (delete button, driver image, name).
 */
class FabGroup(
    @JvmField val kind: Int,
    @JvmField val root: View,
    @JvmField val firstView: View,
    @JvmField val secondView: View,
    @JvmField val thirdView: View,
) : ViewBinding {

    override fun getRoot(): View = root

    val viewButton: View get() = firstView
    val viewFullscreenProgress: View get() = secondView
    val viewRecycler: View get() = thirdView

    val confirmButton: View get() = firstView
    val recyclerView: View get() = secondView
    val titleView: View get() = thirdView

    val viewBtnCarTracking: View get() = firstView
    val viewBtnCameraLocation: View get() = secondView
    val viewBtnRouteTracking: View get() = thirdView

    val label: View get() = thirdView

    val button: View get() = firstView
    val image: View get() = secondView
    val text: View get() = thirdView

    val badgeView: View get() = firstView
    val actionContainer: View get() = secondView
    val switchView: View get() = thirdView
}
