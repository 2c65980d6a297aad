// Stand-in for the map SDK's map view and its gestures and controls (ru.alneria.sdk.map.MapView, MapOptions, GestureManager, TouchEventsObserver, MapControl, ...): a plain view that owns one Map, pans its camera on drag and reports taps; draws nothing.
package ru.alneria.sdk.map

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.coordinates.GeoPoint

/**
 * A plain view that owns one Map, built at options.position or at (0, 0) when that is null, and
 * draws nothing. Size changes and the display density go to the map's camera, whose projection
 * reads them. Touches run through a GestureDetector: taps and long presses reach the view only
 * when a subclass implements TouchEventsObserver, and each scroll, while SHIFT is enabled, pans
 * the camera by the scroll distance and sends USER_MOVING, with IDLE sent on up or cancel after a
 * drag. Child MapControls are attached and detached as they are added and removed.
 * ZoomControlModel steps zoom one level per press and sets each button's flag from the camera's
 * position channel.
 */
enum class MapRenderMode { SURFACE, TEXTURE }

class MapOptions {
    var renderMode: MapRenderMode = MapRenderMode.SURFACE
    var position: CameraPosition? = null
}

enum class Gesture { SHIFT, MULTI_TOUCH_SHIFT, SCALING, ROTATION, TILT }

enum class RotationCenter { MAP_POSITION }

enum class ScalingCenter { MAP_POSITION }

data class EventsProcessingSettings(val rotationCenter: RotationCenter, val scalingCenter: ScalingCenter)

data class DragBeginData(val point: ScreenPoint)

/** Which gestures the view acts on; all are on at first. */
class GestureManager internal constructor() {
    private val enabled = HashSet(Gesture.values().toList())

    var settings: EventsProcessingSettings? = null
        private set

    fun enableGesture(gesture: Gesture) {
        enabled.add(gesture)
    }

    fun disableGesture(gesture: Gesture) {
        enabled.remove(gesture)
    }

    fun gestureEnabled(gesture: Gesture): Boolean = gesture in enabled

    fun setSettingsAboutMapPositionPoint(settings: EventsProcessingSettings) {
        this.settings = settings
    }
}

/** Implemented by a map view subclass that wants the touches the view recognises. */
interface TouchEventsObserver {
    fun onTap(point: ScreenPoint) {}
    fun onLongTouch(point: ScreenPoint) {}
    fun onDragBegin(data: DragBeginData) {}
    fun onDragMove(point: ScreenPoint) {}
    fun onDragEnd() {}
}

open class MapView(context: Context, options: MapOptions) : FrameLayout(context) {

    private val map = Map(options.position ?: CameraPosition(GeoPoint(0.0, 0.0)))

    val gestureManager: GestureManager? = GestureManager()

    var copyrightGravity: Int = Gravity.BOTTOM or Gravity.END
        private set
    var copyrightMargins: Padding = Padding()
        private set

    private var dragging = false
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            (this@MapView as? TouchEventsObserver)?.onTap(ScreenPoint(e.x, e.y))
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            (this@MapView as? TouchEventsObserver)?.onLongTouch(ScreenPoint(e.x, e.y))
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val observer = this@MapView as? TouchEventsObserver
            if (!dragging) {
                dragging = true
                observer?.onDragBegin(DragBeginData(ScreenPoint(e1?.x ?: e2.x, e1?.y ?: e2.y)))
            } else {
                observer?.onDragMove(ScreenPoint(e2.x, e2.y))
            }
            if (gestureManager?.gestureEnabled(Gesture.SHIFT) != false) pan(distanceX, distanceY)
            return true
        }
    })

    init {
        setWillNotDraw(true)
        map.camera.density = resources.displayMetrics.density
    }

    /** Gives the map to the callback; the map exists as soon as the view does. */
    fun getMapAsync(callback: (Map) -> Any?) {
        callback(map)
    }

    fun setCopyrightGravity(gravity: Int) {
        copyrightGravity = gravity
    }

    fun setCopyrightMargins(left: Int, top: Int, right: Int, bottom: Int) {
        copyrightMargins = Padding(left, top, right, bottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        map.camera.viewWidth = w
        map.camera.viewHeight = h
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? MapControl)?.attachToMap(map)
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        (child as? MapControl)?.detachFromMap(map)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (dragging) map.camera.stateChannel.send(CameraState.IDLE)
            dragging = false
        }
        return handled || super.onTouchEvent(event)
    }

    /** Moves the camera so the map follows the finger by the given distance in pixels. */
    private fun pan(distanceX: Float, distanceY: Float) {
        val camera = map.camera
        val anchor = camera.anchor()
        val target = camera.projection.screenToMap(ScreenPoint(anchor.x + distanceX, anchor.y + distanceY)) ?: return
        camera.stateChannel.send(CameraState.USER_MOVING)
        camera.setPosition(camera.position.copy(point = target))
    }
}

/** A control shown over the map view; it is told when it joins or leaves a map. */
abstract class MapControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    abstract fun attachToMap(map: Map)
    abstract fun detachFromMap(map: Map)
}

/** A control with no behaviour of its own here. */
open class PlainMapControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : MapControl(context, attrs, defStyle) {
    var attachedMap: Map? = null
        private set

    override fun attachToMap(map: Map) {
        attachedMap = map
    }

    override fun detachFromMap(map: Map) {
        attachedMap = null
    }
}

class IndoorControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PlainMapControl(context, attrs)

class CompassControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PlainMapControl(context, attrs)

class MyLocationControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PlainMapControl(context, attrs)

enum class ZoomControlButton { ZOOM_IN, ZOOM_OUT }

/** Zooms the map's camera one level per press, and tells whether a button can still zoom. */
class ZoomControlModel(private val map: Map) : AutoCloseable {
    private val enabled = mapOf(
        ZoomControlButton.ZOOM_IN to StatefulChannel(true),
        ZoomControlButton.ZOOM_OUT to StatefulChannel(true),
    )
    private val subscription = map.camera.positionChannel.connect { update() }

    fun isEnabled(button: ZoomControlButton): StatefulChannel<Boolean> = enabled.getValue(button)

    fun setPressed(button: ZoomControlButton, pressed: Boolean) {
        if (!pressed || !isEnabled(button).value) return
        val camera = map.camera
        val step = if (button == ZoomControlButton.ZOOM_IN) 1f else -1f
        camera.move(camera.position.copy(zoom = Zoom(camera.position.zoom.value + step)), ru.alneria.sdk.Duration.ZERO, null)
    }

    private fun update() {
        val camera = map.camera
        val zoom = camera.position.zoom.value
        enabled.getValue(ZoomControlButton.ZOOM_IN).send(zoom < camera.zoomRestrictions.maxZoom.value)
        enabled.getValue(ZoomControlButton.ZOOM_OUT).send(zoom > camera.zoomRestrictions.minZoom.value)
    }

    override fun close() {
        subscription.close()
    }
}
