/*
 * Animates a list of points and moves a map marker with its accuracy circle to a new location.
 * Each animation is a ValueAnimator running a float from 0 to 1 and passing every frame to an
 * update listener. The helper registers itself on the given lifecycle and ends any running
 * animation on stop. Starting either kind of animation first stops the earlier one of that kind.
 */
package ru.seltetia.cydera.common.map.utils

import android.animation.ValueAnimator
import android.location.Location

import unnamed.AccuracyCircle
import unnamed.LatLngPoint
import unnamed.MapMarker
import unnamed.MarkerMoveListener
import unnamed.PointsUpdateListener
import unnamed.ProgressRef
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class MarkerAnimationHelper(lifecycle: Lifecycle) : DefaultLifecycleObserver {
    private var listAnimator: ValueAnimator? = null
    private var locationAnimator: ValueAnimator? = null

    init {
        lifecycle.addObserver(this)
    }

    fun animatePoints(points: List<Any?>?, duration: Long) {
        // cancel existing animation
        listAnimator?.removeAllUpdateListeners()
        // Listeners are removed before cancel() so the old animation freezes where it is and
        // delivers no more frames. With null or empty points nothing replaces it.
        listAnimator?.cancel()
        if (points.isNullOrEmpty()) return

        listAnimator = ValueAnimator()
        listAnimator?.addUpdateListener(PointsUpdateListener(1, points, ProgressRef()))

        listAnimator?.setFloatValues(0f, 1f)
        listAnimator?.duration = duration
        listAnimator?.start()
    }

    fun cancelAnimations() {
        listAnimator?.run {
            // end() jumps to the final value rather than stopping midway, so the last frame places
            // everything at its target before the view stops.
            if (isRunning) end()
        }

        locationAnimator?.run {
            if (isRunning) end()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        cancelAnimations()
    }

    companion object {
        @JvmStatic
        fun moveMarker(
            helper: MarkerAnimationHelper,
            marker: MapMarker?,
            accuracyCircle: AccuracyCircle?,
            location: Location?
        ) {
            // moveMarker is a companion function with the helper passed in, so callers can use it
            // as a static method while it still reaches the private animator field.
            if (marker == null || location == null) return

            val currPos = marker.position
            val startLatLng = LatLngPoint(currPos.latitude, currPos.longitude)
            val endLatLng = LatLngPoint(location.latitude, location.longitude)
            // Without an accuracy circle, the radius animation starts from 0.
            val startAccuracy = accuracyCircle?.getRadius() ?: 0.0
            val finalAccuracy = location.accuracy.toDouble()

            // The start position was read above, before this end() call. Ending the old move here
            // keeps two move listeners from driving the same helper at once.
            helper.locationAnimator?.end()
            helper.locationAnimator = ValueAnimator()
            helper.locationAnimator?.addUpdateListener(
                MarkerMoveListener(
                    ProgressRef(),
                    startLatLng,
                    endLatLng,
                    marker,
                    accuracyCircle,
                    finalAccuracy,
                    startAccuracy
                )
            )
            helper.locationAnimator?.setFloatValues(0f, 1f)
            helper.locationAnimator?.duration = 600L
            helper.locationAnimator?.start()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}
}
