/*
 * Layout listener for RadarActivity that removes itself on its first call, so it runs once. Action
 * 0 passes the measured map size to the route zoom controller, updates its padding and animates
 * it. Any other action passes height, then width, to the cars mover.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

class RadarLayoutChangeListener(
	val activity: RadarActivity,
	val action: Int,
) : View.OnLayoutChangeListener {

	override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
		when (action) {
			0 -> {
				view.removeOnLayoutChangeListener(this)
				val zoomController = activity.routeZoomController
				if (zoomController != null) {
					val width = view.width
					val height = view.height
					zoomController.mapWidth = width
					zoomController.mapHeight = height
					zoomController.updatePadding()
					zoomController.animate(true)
				}
			}
			else -> {
				view.removeOnLayoutChangeListener(this)
				activity.carsMover.setMapSize(view.height, view.width)
			}
		}
	}
}
