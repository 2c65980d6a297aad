package unnamed

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng

/**
 * The Google map view of the map screens. Touches are refused until setMapTouchable(true); with
 * zoom centering on, a pinch zooms around the map's centre (MapZoomGestureListener, mode 1)
 * instead of around the fingers.
 */
class TouchMapView(context: Context, options: GoogleMapOptions?) : MapView(context, options) {
    /** The map once it is ready; a pinch before that moves nothing. */
    var googleMap: GoogleMap? = null

    /** The span at the last applied zoom step; -1 until the first scale event of a pinch. */
    var pinchStartSpan = -1.0f

    /** The event time of the last applied zoom step, for throttling. */
    var gestureStartTime = 0L

    /** Where the camera stood when the pinch began. */
    var cameraTarget: LatLng? = null

    private var touchable = false
    private var zoomCentered = false
    private val scaleDetector = ScaleGestureDetector(context, MapZoomGestureListener(this, 1))

    init {
        getMapAsync { map -> googleMap = map }
    }

    fun setMapTouchable(touchable: Boolean) {
        this.touchable = touchable
    }

    fun setMapZoomCentered(zoomCentered: Boolean) {
        this.zoomCentered = zoomCentered
    }

    fun setMapMotionEventListener(listener: MapMotionListener?) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning false declines the gesture, so the rest of it is not delivered to this view.
        if (!touchable) {
            return false
        }
        if (zoomCentered) {
            scaleDetector.onTouchEvent(ev)
            // While a pinch runs the map itself does not see it, so it cannot zoom off-centre.
            if (scaleDetector.isInProgress) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /** The camera target of the view's map, or null before the map is ready. */
        @JvmStatic
        fun cameraLocationOf(view: TouchMapView): LatLng? = view.googleMap?.cameraPosition?.target
    }
}
