/*
 * Moves the radar map camera according to state. In DRIVERS it fits points plus endPoint, and in
 * DRIVER it centres on endPoint. animate either moves the camera at once or starts a ValueAnimator
 * whose updates go to ZoomUpdateListener. computeCameraUpdate builds the bounds update, using the
 * cameraPadding that updatePadding derives, so mapWidth, mapHeight and padding must be set before
 * either has an effect. The controller observes the host lifecycle: onStart puts the camera back
 * without animation and onStop cancels a running animation.
 */
package unnamed

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import tgf.map.base.view.DebugMapPaddingView

class RadarZoomController(context: RadarActivity, lifecycle: Lifecycle) :
    DefaultLifecycleObserver {
    internal var mapWidth = 0
    internal var mapHeight = 0

    internal var startPoint: GeoPoint2? = null
    var endPoint: GeoPoint2? = null
    internal var state = ZoomState.DISABLED

    // points for selecting bounds
    val points = ArrayList<GeoPoint2>()

    internal var defaultPadding = DensityUtils.dpToPx(20f)

    internal var mapController: MapObjectHandler? = null
    private var animator: ValueAnimator? = null
    internal var animating = false
    internal var duration = 400L
    internal var padding: PaddingInsets? = null
    internal var paddingView: DebugMapPaddingView? = null
    internal var cameraPadding = 0

    init {
        lifecycle.addObserver(this)
    }

    fun updatePadding() {
        padding?.let {
            if (mapWidth > 0 && mapHeight > 0) {
                // For a 1000×800 map with insets left 100, right 100, top 50 and bottom 50, the
                // values are: internalWidth 800, internalSize min(700, 800) = 700, mapSize 800,
                // paddedSize 420. Since 700 − 420 = 280 ≥ 160, cameraPadding becomes 210.
                val internalWidth = mapWidth - it.left - it.right
                val internalSize = minOf(mapHeight - it.top - it.bottom, internalWidth)
                val mapSize = minOf(mapHeight, mapWidth)
                val paddedSize = (internalSize * 0.6).toInt()
                // use the reduced size only if enough free space remains around it
                if (internalSize - paddedSize >= mapSize * 0.2) {
                    // If the check fails, cameraPadding keeps its earlier value rather than being
                    // reset.
                    cameraPadding = paddedSize / 2
                }
            }
        }
        padding?.let {
            paddingView?.setMapPadding(it)
            paddingView?.setCameraPadding(if (cameraPadding <= 0) defaultPadding else cameraPadding)
        }
    }

    fun setState(value: ZoomState) {
        // Only a real change is logged. Any state other than DISABLED drops pending message 0 from
        // handler.
        if (state !== value) {
            AppLogger.d("RadarZoom", "$state => $value")
            state = value
            if (value != ZoomState.DISABLED) {
                handler.removeMessages(0)
            }
        }
    }

    internal val handler = Handler(Looper.getMainLooper(), UiMessageHandler(this, 12))



    fun animate(noScale: Boolean) {
        // A running animation is cancelled first, even when state is DISABLED and nothing new
        // starts.
        animator?.cancel()
        if (state != ZoomState.DISABLED) {
            AppLogger.d("RadarZoom", "animateImpl $noScale")
            // If an animation was under way, it ends with an immediate move and the flag is
            // cleared.
            if (noScale || animating) {

                animating = false
                when (state) {
                    ZoomState.DISABLED -> Unit
                    ZoomState.DRIVERS -> {
                        computeCameraUpdate(endPoint)?.let { mapController?.moveCamera(it) }
                    }
                    ZoomState.DRIVER -> {
                        endPoint?.let {mapController?.moveCamera( MapItemFactory.createCircleOptions(18f, it )) }
                    }
                }
            } else {
                animator = ValueAnimator.ofFloat(0f, 1f)
                // The animation lasts at least 400 ms, and a smaller duration is raised to 400.
                animator?.duration = maxOf(400L, duration)
                animator?.addUpdateListener(ZoomUpdateListener(2, this, mapController?.getCameraPosition()?.target))
                animator?.start()
            }
        }

    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
        when (state) {
            ZoomState.DISABLED -> Unit
            else -> animate(true)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        animator?.cancel()
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }


    fun computeCameraUpdate(to: GeoPoint2?): CameraUpdate? {
        if (points.isNotEmpty()) {
            // The result stays null until both map dimensions are known.
            if (mapWidth != 0 && mapHeight != 0) {
                // This local copy keeps the end point out of the points field.
                val points = ArrayList<GeoPoint2>(points)
                if (to != null) {
                    points.add(to.copy())
                }
                // One point (points holds one and to is null) gives a zoom-17 update centred on
                // it. Two or more points give a bounds update sized to the map, inset by
                // cameraPadding or defaultPadding.
                return if (points.size == 1) {
                    points[0]?.let { MapItemFactory.createCircleOptions(17f, it) }
                } else if (points.isNotEmpty()) {
                    val cp = if (cameraPadding > 0) cameraPadding else defaultPadding

                    val boundsBuilder = LatLngBoundsBuilder()
                    boundsBuilder.includePoints(points)
                    val bounds = boundsBuilder.toBounds()


                    NewLatLngBoundsWithSize(bounds, mapWidth, mapHeight, cp)
                } else null
            } else return null

        }
        return null
    }

}
