package unnamed

import android.animation.ValueAnimator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Moves the user's location marker, and its accuracy circle, to a new fix with a short animation
 * (AnimationUpdateListener draws each frame). A new fix stops the running move; the animation ends
 * with the owner's lifecycle.
 */
class LocationMarkerAnimator(lifecycle: Lifecycle) : DefaultLifecycleObserver {

    private var animator: ValueAnimator? = null

    init {
        lifecycle.addObserver(this)
    }

    fun update(map: MapObjectHandler, marker: MapMarker, circle: CircleHandle?, point: GeoPoint2, accuracy: Double) {
        animator?.cancel()
        val start = marker.position
        // The circle grows or shrinks from its current radius to the new accuracy.
        val oldRadius = circle?.getRadius() ?: accuracy
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500L
            addUpdateListener(AnimationUpdateListener(CompositeHandler(0), start, point, map, marker, circle, accuracy, oldRadius))
            start()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        animator?.cancel()
        animator = null
    }
}
