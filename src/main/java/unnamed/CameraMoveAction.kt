/*
 * Moves the map camera to target, animated or at once, but only when the camera is not already
 * centred there.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.main.MainActivity

/* synthetic */ internal class CameraMoveAction(
	private val target: GeoPoint2,
	private val zoom: Float,
	private val animate: Boolean
) : Function1<MapObjectHandler, Unit> {
	override fun invoke(map: MapObjectHandler) {
		val mDefaultZoom = MainActivity.DEFAULT_ZERO
		val cameraPosition = map.getCameraPosition()
		val center = cameraPosition.target
		if (center != target) {
			var animation = zoom
			// A non-positive (or NaN) zoom keeps the current camera zoom
			if (!(animation > 0f)) {
				animation = cameraPosition.zoom
			}
			// The update uses the chosen zoom: for example, a zoom of 0 with the camera at 14
			// keeps 14.
			val cameraUpdate = MapItemFactory.createCircleOptions(animation, target)
			if (animate) {
				map.animateCamera(cameraUpdate)
			} else {
				map.moveCamera(cameraUpdate)
			}
		}
	}
}
