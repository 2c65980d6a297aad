// Stand-in for the map SDK's Android Auto helpers (ru.alneria.sdk.androidauto: Copyright, CopyrightPosition, GLESRenderer, MapContainer, createAndInitMap, scrollMap, scaleMap): keeps the map, surfaces and copyright state and moves the camera on gestures; renders nothing.
package ru.alneria.sdk.androidauto

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import androidx.car.app.CarContext
import androidx.car.app.SurfaceContainer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ru.alneria.sdk.Context
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.CameraState
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.ProductType
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.Zoom
import kotlin.math.log2

enum class CopyrightPosition { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

/** Where the copyright goes on the car screen: a corner, a margin in from its edges. */
class Copyright(val carContext: CarContext) {
    private val bitmap = MutableStateFlow<Bitmap?>(null)
    private val point = MutableStateFlow(Point(0, 0))
    private var screenSize = Size(0, 0)

    val copyrightBitmap: StateFlow<Bitmap?> get() = bitmap
    val rendererPosition: StateFlow<Point> get() = point

    var productType: ProductType = ProductType(0)

    var position: CopyrightPosition = CopyrightPosition.BOTTOM_LEFT
        set(value) {
            field = value
            place()
        }

    fun setScreenSize(size: Size) {
        screenSize = size
        place()
    }

    private fun place() {
        val margin = (MARGIN_DP * carContext.resources.displayMetrics.density).toInt()
        val width = bitmap.value?.width ?: 0
        val height = bitmap.value?.height ?: 0
        val left = position == CopyrightPosition.TOP_LEFT || position == CopyrightPosition.BOTTOM_LEFT
        val top = position == CopyrightPosition.TOP_LEFT || position == CopyrightPosition.TOP_RIGHT
        point.value = Point(
            if (left) margin else screenSize.width - margin - width,
            if (top) margin else screenSize.height - margin - height,
        )
    }

    private companion object {
        const val MARGIN_DP = 8f
    }
}

/**
 * Puts the map's picture and the car app's own picture together on the host's surface. Here it
 * makes the two input surfaces, hands them back on handler's thread, and keeps the copyright.
 */
class GLESRenderer(
    val glesVersion: Int,
    val outputSurface: Surface,
    val size: Size,
    private val callback: Callback,
    private val handler: Handler,
) {
    interface Callback {
        fun onRenderException(exception: Exception)
        fun onInputSurfacesReady(surfaces: List<Surface>)
        fun onInputSurfacesReadyException(exception: Exception)
    }

    private val textures = ArrayList<SurfaceTexture>()
    private val surfaces = ArrayList<Surface>()

    var copyrightBitmap: Bitmap? = null
        private set
    var copyrightPosition: Point? = null
        private set
    var hideCopyright = false
        private set
    var released = false
        private set

    init {
        handler.post {
            if (released) return@post
            try {
                repeat(2) { n ->
                    val texture = SurfaceTexture(n + 1).apply { setDefaultBufferSize(size.width, size.height) }
                    textures.add(texture)
                    surfaces.add(Surface(texture))
                }
                callback.onInputSurfacesReady(ArrayList(surfaces))
            } catch (e: Exception) {
                callback.onInputSurfacesReadyException(e)
            }
        }
    }

    fun setCopyright(bitmap: Bitmap?, position: Point?) {
        copyrightBitmap = bitmap
        copyrightPosition = position
    }

    fun setHideCopyright(hide: Boolean) {
        hideCopyright = hide
    }

    /** The input surfaces belong to their receivers, who release them; only the textures go here. */
    fun releaseAndJoinRenderThread() {
        released = true
        textures.forEach { it.release() }
        textures.clear()
        surfaces.clear()
    }
}

/** A map drawn into a car surface. */
class MapContainer internal constructor(val map: Map, surface: SurfaceContainer?) {
    var surface: SurfaceContainer? = surface
        private set
    var isMapVisible = false
        private set
    var isDestroyed = false
        private set

    init {
        surface?.let { fitCamera(it) }
    }

    fun setMapVisible() {
        isMapVisible = true
    }

    fun setMapHidden() {
        isMapVisible = false
    }

    fun setMapSurface(container: SurfaceContainer) {
        surface = container
        fitCamera(container)
    }

    fun destroyMapSurface() {
        surface = null
    }

    fun destroyMap() {
        destroyMapSurface()
        isMapVisible = false
        isDestroyed = true
    }

    private fun fitCamera(container: SurfaceContainer) {
        map.camera.viewWidth = container.width
        map.camera.viewHeight = container.height
        if (container.dpi > 0) map.camera.density = container.dpi / 160f
    }
}

/**
 * Makes a map for the surface and hands it to onReady on the main thread; an error goes to
 * onError. Closing the result before then drops the map.
 */
fun createAndInitMap(
    context: Context,
    options: MapOptions,
    surface: SurfaceContainer,
    onReady: (MapContainer) -> Unit,
    onError: (Exception) -> Unit,
): AutoCloseable {
    val handler = Handler(Looper.getMainLooper())
    val task = Runnable {
        val container = try {
            MapContainer(Map(options.position ?: CameraPosition(GeoPoint(0.0, 0.0))), surface)
        } catch (e: Exception) {
            onError(e)
            return@Runnable
        }
        onReady(container)
    }
    handler.post(task)
    return AutoCloseable { handler.removeCallbacks(task) }
}

/** Moves the camera by the distance the finger went on the screen. */
fun scrollMap(map: Map, distanceX: Float, distanceY: Float) {
    val camera = map.camera
    val anchor = camera.anchor()
    val target = camera.projection.screenToMap(ScreenPoint(anchor.x + distanceX, anchor.y + distanceY)) ?: return
    camera.stateChannel.send(CameraState.USER_MOVING)
    camera.setPosition(camera.position.copy(point = target))
}

/** Zooms by scaleFactor about the focus point, which stays where it is on the screen. */
fun scaleMap(map: Map, focusX: Float, focusY: Float, scaleFactor: Float) {
    val camera = map.camera
    val focus = camera.projection.screenToMap(ScreenPoint(focusX, focusY)) ?: return
    camera.stateChannel.send(CameraState.USER_MOVING)
    camera.setPosition(camera.position.copy(zoom = Zoom(camera.position.zoom.value + log2(scaleFactor))))
    val moved = camera.projection.mapToScreen(focus) ?: return
    scrollMap(map, moved.x - focusX, moved.y - focusY)
}
