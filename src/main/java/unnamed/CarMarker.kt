package unnamed

import android.animation.ValueAnimator
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * The tracked driver's car on the radar map. CarMarkerMoveAction places and moves [currentMarker]
 * through [locationOverlay]; the radar's map-ready callback hands both the map.
 */
class CarMarker(val context: Context, @Suppress("UNUSED_PARAMETER") markerUtils: PinBitmapCache, lifecycle: Lifecycle) {
    var map: MapObjectHandler? = null
    var currentMarker: MapMarker? = null

    /** The last position that moved the marker; fixes within a few metres of it are skipped. */
    var lastPosition: GeoPoint2? = null

    val locationOverlay = CarMarkerAnimator(lifecycle)
}

/** Runs the car marker's move animation on [map]; the animation stops with the owner's lifecycle. */
class CarMarkerAnimator(lifecycle: Lifecycle) : DefaultLifecycleObserver {
    var map: MapObjectHandler? = null
    var animator: ValueAnimator? = null

    init {
        lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        animator?.cancel()
        animator = null
    }
}
