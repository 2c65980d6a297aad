package unnamed

import android.animation.TimeInterpolator
import android.animation.ValueAnimator

/** One marker moved by a move animation: from where it stands when the animation starts to [target], turned to [rotation]. */
class MarkerMoveStep(val marker: MapMarker, val target: GeoPoint2, val rotation: Float) {
    val start: GeoPoint2 = marker.position
}

/**
 * Draws each frame of a car marker's move: every step's marker goes along the straight line from
 * its start to its target, eased by [easing], and takes its new rotation at once. The map is the
 * one [owner] holds; without a map the frame is skipped.
 */
class MarkerMoveListener(
    private val steps: List<MarkerMoveStep>,
    private val easing: TimeInterpolator,
    private val duration: Long,
    private val owner: CarMarkerAnimator,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val map = owner.map ?: return
        // The animator runs from 0 to 1 over [duration]; its own fraction is eased here.
        val fraction = easing.getInterpolation(animation.animatedFraction)
        for (step in steps) {
            val latitude = step.start.latitude + (step.target.latitude - step.start.latitude) * fraction
            val longitude = step.start.longitude + (step.target.longitude - step.start.longitude) * fraction
            map.updateMarker(step.marker, GeoPoint2(latitude, longitude), step.rotation)
        }
    }
}
