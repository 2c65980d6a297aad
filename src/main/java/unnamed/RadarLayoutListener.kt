/*
 * Reacts to layout changes by a mode fixed at construction: 0 defers a map update, and any other
 * mode sets the route zoom padding.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

class RadarLayoutListener(
    private val activity: RadarActivity,
    private val mode: Int
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when(mode) {
            0 -> {
                activity.mapView.runWhenReady(
                    "updateBottomPadding",
                    RadarActivityHandler(activity, 6)
                )
            }
            else -> {
                activity.routeZoomController?.let {
                    // The padding is the buttons' width plus their right margin, or the width
                    // alone when the layout params carry no margins; for example, width 120 and
                    // rightMargin 16 give 136.
                    it.defaultPadding = activity.binding.navigationButtons.width + ((activity.binding.navigationButtons.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
                }
            }
        }
    }
}
