package unnamed

import android.animation.ValueAnimator

/**
 * Drives the RadarZoomController camera animation: each frame moves the camera from the target
 * captured at animation start towards the controller's end point. Mode 2 is the radar zoom move.
 */
class ZoomUpdateListener(
    private val mode: Int,
    private val controller: RadarZoomController,
    private val startTarget: GeoPoint2?
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (mode != 2) return
        val t = animation.animatedFraction
        // The controller counts as animating until the last frame.
        controller.animating = t < 1f
        val end = controller.endPoint
        // Without a start target the camera goes straight to the end point.
        val point = if (startTarget != null && end != null) CompositeHandler.interpolateLatLng(t, startTarget, end) else end
        when (controller.state) {
            ZoomState.DISABLED -> Unit
            ZoomState.DRIVERS -> controller.computeCameraUpdate(point)?.let { controller.mapController?.moveCamera(it) }
            ZoomState.DRIVER -> point?.let { controller.mapController?.moveCamera(MapItemFactory.createCircleOptions(18f, it)) }
        }
    }
}
