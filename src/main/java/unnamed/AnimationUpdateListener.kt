/*
 * On each animation frame, moves a map marker along the line from startValue to endValue by the
 * animated fraction. If a circle handle is given, it moves the circle to the same point and scales
 * it between the two scale values.
 */
package unnamed

import android.animation.ValueAnimator
import kotlin.math.max

class AnimationUpdateListener(
    j: CompositeHandler,
    private val startValue: GeoPoint2,
    private val endValue: GeoPoint2,
    private val target: MapObjectHandler,
    private val property: MapMarker,
    private val listener: CircleHandle?,
    private val startScale: Double,
    private val endScale: Double
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val t = animation.animatedFraction
        val currentPoint = CompositeHandler.interpolateLatLng(t, startValue, endValue)

        // The marker is moved first, and the circle then reuses the same currentPoint, so the two
        // stay together.
        target.updateMarker(property, currentPoint)

        listener?.let {
            // Scale runs from endScale at t = 0 to startScale at t = 1, never below 1
            val scale = max(1.0, (startScale - endScale) * t + endScale)
            target.updateCircle(it, currentPoint, scale)
        }
    }
}
