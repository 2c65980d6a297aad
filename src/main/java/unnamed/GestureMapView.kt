/*
 * Map view that gates touch input and forwards map gesture events to callbacks that can be
 * swapped. dispatchTouchEvent rejects all input until setMapTouchable(true) is called. When zoom
 * centering is on, each event also goes to the scale and gesture detectors before the map handles
 * it. Drag begin, move and end go to dragCallback, and the dragging flag lets a finger lift or
 * cancel also end the drag. Taps query the rendered objects at the tapped point. Long taps reach
 * no callback.
 */
package unnamed

import android.content.Context
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.MapView
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.TouchEventsObserver

class GestureMapView(context: Context, options: MapOptions) : MapView(context, options), TouchEventsObserver {
    /**
     * Must be assigned before a touch arrives with zoomCentered set, or dispatchTouchEvent throws
     * UninitializedPropertyAccessException; the same applies to scaleDetector.
     */
    lateinit var gestureDetector: GestureDetector
    var map: Map? = null
    var tapCallback: MapControlApi? = null
    private var longTapCallback: MapLongTapCallback? = null
    private var dragCallback: DragListener? = null
    /**
     * Starts false, so the view consumes no touches until setMapTouchable(true) is called.
     */
    private var touchable = false
    private var zoomCentered = false
    /**
     * Set by onDragBegin and cleared by onDragEnd; dispatchTouchEvent reads it to end an open
     * drag.
     */
    private var dragging = false
    lateinit var scaleDetector: ScaleGestureDetector

    fun setMapTouchable(touchable: Boolean) {
        this.touchable = touchable
    }

    fun setMapZoomCentered(zoomCentered: Boolean) {
        this.zoomCentered = zoomCentered
    }

    fun setMapTapCallback(callback: MapControlApi?) {
        tapCallback = callback
    }

    fun setMapLongTapCallback(callback: MapLongTapCallback?) {
        longTapCallback = callback
    }

    override fun onLongTouch(point: ScreenPoint) {
        val callback = longTapCallback
        if (callback != null) {
            // long taps are not forwarded to the callback
        }
    }

    override fun dispatchTouchEvent(`ev`: MotionEvent): Boolean {
        // Returning false here means neither this view nor the map sees the event.
        if (!touchable) {
            return false
        }

        // An ACTION_UP or ACTION_CANCEL during a drag calls onDragEnd, which clears the flag and
        // notifies dragCallback.
        if (dragging && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL)) {
            onDragEnd()
        }

        if (!zoomCentered) {
            return super.dispatchTouchEvent(ev)
        }
        // Both detectors inspect the event, and super still receives it, so the map's own gesture
        // handling keeps running.
        scaleDetector.onTouchEvent(ev)
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The map is requested again on every attach to a window.
        getMapAsync(FunctionDispatcher(this, 20))
    }

    fun setMapMotionEventListener(listener: MapMotionListener) {
    }

    fun setMapLogoParams(params: MapLogoParams) {
        setCopyrightGravity(Gravity.START or Gravity.BOTTOM)
        setCopyrightMargins(params.left, 0, 0, params.bottom)
    }

    override fun onTap(point: ScreenPoint) {
        // With no map set, both calls are skipped and the tap is ignored.
        val renderedObjects = map?.getRenderedObjects(point, CameraAnimationConfig.DEFAULT)
        renderedObjects?.onComplete(MultiLambda(3, this, point), ResponseMapper(TreeRegistry.rootTree, 9))
    }

    override fun onDragBegin(data: DragBeginData) {
        dragging = true
        val callback = dragCallback
        if (callback != null) {
            callback.onDragBegin(data)
        }
    }

    override fun onDragMove(point: ScreenPoint) {
        val callback = dragCallback
        if (callback != null) {
            callback.onDragMove(point)
        }
    }

    fun setMapDragCallback(callback: DragListener?) {
        dragCallback = callback
    }

    override fun onDragEnd() {
        dragging = false
        val callback = dragCallback
        if (callback != null) {
            callback.onDragEnd()
        }
    }
}
