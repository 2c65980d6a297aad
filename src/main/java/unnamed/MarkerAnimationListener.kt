/*
 * Each frame, moves every marker along its interpolated start-to-end position and eases its
 * rotation early in the run, through the overlay's map object handler when one is set.
 */
package unnamed

import android.animation.ValueAnimator

class MarkerAnimationListener(
    val animations: List<MarkerAnimationState>,
    helper: CompositeHandler,
    val durationMs: Long,
    val markerHolder: LocationOverlay
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(it: ValueAnimator) {
        for (jl in animations) {
            val fraction = it.animatedFraction
            val start = jl.startPosition
            var rotation = jl.duration

            val latLon = CompositeHandler.interpolateLatLng(fraction, start, jl.endPosition)

            // rotation interpolation with wrapping
            val threshold = Math.min(0.1f, 250f / durationMs)
            // Rotation eases only up to this fraction; durationMs 5000 gives 0.05, and longer runs
            // shrink it further.
            if (it.animatedFraction <= threshold) {
                val factor = it.animatedFraction / threshold
                var startRot = jl.startRotation
                // Shifts one angle by 360 so the turn takes the short way: start 350, target 10
                // becomes target 370.
                if (startRot - rotation > 180.0f) rotation += 360.0f
                else if (rotation - startRot > 180.0f) startRot += 360.0f
                rotation = GeneralHelpers.scaleAndOffset(rotation, startRot, factor, startRot)
            }

            // move the marker if the map object handler is present
            val handler = markerHolder.mapObjectHandler as MapObjectHandler?
            if (handler != null) {
                handler.updateMarker(jl.marker, latLon, rotation)
            }
        }
    }
}
