// Stand-in for the map SDK's camera (ru.alneria.sdk.map.Camera, CameraPosition, Projection, MapGlobal and their value types): keeps the camera state in fields and projects with plain Web Mercator; renders nothing.
package ru.alneria.sdk.map

import ru.alneria.sdk.Duration
import ru.alneria.sdk.Future
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.coordinates.Bearing
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.GeoRect
import ru.alneria.sdk.geometry.Geometry
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2

import kotlin.math.min
import kotlin.math.sin
import kotlin.math.tan

data class Zoom(val value: Float)

data class Tilt(val value: Float)

data class Padding(val left: Int = 0, val top: Int = 0, val right: Int = 0, val bottom: Int = 0)

data class CameraZoomRestrictions(val minZoom: Zoom, val maxZoom: Zoom)

data class ScreenPoint(val x: Float = 0f, val y: Float = 0f)

data class CameraPosition(
    val point: GeoPoint,
    val zoom: Zoom = Zoom(0f),
    val tilt: Tilt = Tilt(0f),
    val bearing: Bearing = Bearing(0.0),
)

/** What moves the camera: the user's gesture, a programmatic move, or nothing. */
enum class CameraState { USER_MOVING, FLYING, IDLE }

/** How a move ended: superseded by a newer move, reached its target, or was cancelled. */
enum class CameraAnimatedMoveResult { INTERRUPTED, FINISHED, CANCELLED }

class Camera internal constructor(initial: CameraPosition) {

    val positionChannel = StatefulChannel(initial)
    val stateChannel = StatefulChannel(CameraState.IDLE)

    val position: CameraPosition get() = positionChannel.value

    var padding: Padding = Padding()

    var zoomRestrictions: CameraZoomRestrictions = CameraZoomRestrictions(Zoom(0f), Zoom(20f))
        set(value) {
            field = value
            setPosition(position)
        }

    /** The view's size in pixels and its density, set by the map view on layout. */
    internal var viewWidth = 0
    internal var viewHeight = 0
    internal var density = 1f

    private var pendingMove: Future<CameraAnimatedMoveResult>? = null

    val projection: Projection get() = Projection(this, position)

    /** The rectangle that the view shows; both corners at (0, 0) while the view has no size. */
    val visibleRect: GeoRect
        get() {
            if (viewWidth == 0 || viewHeight == 0) return GeoRect(GeoPoint(0.0, 0.0), GeoPoint(0.0, 0.0))
            val p = projection
            val corners = listOf(
                ScreenPoint(0f, 0f), ScreenPoint(viewWidth.toFloat(), 0f),
                ScreenPoint(0f, viewHeight.toFloat()), ScreenPoint(viewWidth.toFloat(), viewHeight.toFloat()),
            ).map { p.screenToMap(it)!! }
            return GeoRect(
                GeoPoint(corners.minOf { it.latitude.value }, corners.minOf { it.longitude.value }),
                GeoPoint(corners.maxOf { it.latitude.value }, corners.maxOf { it.longitude.value }),
            )
        }

    fun setPosition(position: CameraPosition) {
        val zoom = position.zoom.value.coerceIn(zoomRestrictions.minZoom.value, zoomRestrictions.maxZoom.value)
        positionChannel.send(if (zoom == position.zoom.value) position else position.copy(zoom = Zoom(zoom)))
    }

    /** Goes to the position at once (nothing is animated) and completes the returned future as finished. */
    fun move(position: CameraPosition, duration: Duration, animationType: Any?): Future<CameraAnimatedMoveResult> {
        pendingMove?.complete(CameraAnimatedMoveResult.INTERRUPTED)
        val move = Future<CameraAnimatedMoveResult>()
        pendingMove = move
        stateChannel.send(CameraState.FLYING)
        setPosition(position)
        stateChannel.send(CameraState.IDLE)
        if (pendingMove === move) pendingMove = null
        move.complete(CameraAnimatedMoveResult.FINISHED)
        return move
    }

    internal fun worldSize(zoom: Float): Double = TILE_SIZE * density * Math.pow(2.0, zoom.toDouble())

    /** Where the camera's point sits on the view: the middle of the area left by the padding. */
    internal fun anchor(): ScreenPoint = ScreenPoint(
        (padding.left + (viewWidth - padding.right - padding.left) / 2f),
        (padding.top + (viewHeight - padding.bottom - padding.top) / 2f),
    )

    internal companion object {
        const val TILE_SIZE = 256.0
    }
}

/** Converts between points on the map and points on the view for one camera position. */
class Projection internal constructor(private val camera: Camera, private val position: CameraPosition) {

    private val size = camera.worldSize(position.zoom.value)
    private val centerX = mercatorX(position.point.longitude.value) * size
    private val centerY = mercatorY(position.point.latitude.value) * size
    private val angle = Math.toRadians(position.bearing.value)

    /** Null while the view has no size. */
    fun mapToScreen(point: GeoPoint): ScreenPoint? {
        if (camera.viewWidth == 0 || camera.viewHeight == 0) return null
        val dx = mercatorX(point.longitude.value) * size - centerX
        val dy = mercatorY(point.latitude.value) * size - centerY
        val anchor = camera.anchor()
        val rx = dx * cos(-angle) - dy * sin(-angle)
        val ry = dx * sin(-angle) + dy * cos(-angle)
        return ScreenPoint((anchor.x + rx).toFloat(), (anchor.y + ry).toFloat())
    }

    fun screenToMap(point: ScreenPoint): GeoPoint? {
        val anchor = camera.anchor()
        val rx = (point.x - anchor.x).toDouble()
        val ry = (point.y - anchor.y).toDouble()
        val dx = rx * cos(angle) - ry * sin(angle)
        val dy = rx * sin(angle) + ry * cos(angle)
        return GeoPoint(latitudeOf((centerY + dy) / size), longitudeOf((centerX + dx) / size))
    }
}

object MapGlobal {

    /**
     * The position that shows the whole geometry inside the view less screenArea, at the given tilt
     * and bearing, within the camera's zoom restrictions.
     */
    @JvmStatic
    fun calcPosition(
        camera: Camera,
        geometry: Geometry,
        screenArea: Padding = Padding(),
        tilt: Tilt = camera.position.tilt,
        bearing: Bearing = camera.position.bearing,
    ): CameraPosition {
        val points = geometry.points
        if (points.isEmpty()) return camera.position.copy(tilt = tilt, bearing = bearing)
        val xs = points.map { mercatorX(it.longitude.value) }
        val ys = points.map { mercatorY(it.latitude.value) }
        val minX = xs.min(); val maxX = xs.max(); val minY = ys.min(); val maxY = ys.max()
        val width = (camera.viewWidth - screenArea.left - screenArea.right).toDouble()
        val height = (camera.viewHeight - screenArea.top - screenArea.bottom).toDouble()
        val base = camera.worldSize(0f)
        var zoom = camera.position.zoom.value
        if (width > 0 && height > 0 && (maxX > minX || maxY > minY)) {
            val fitX = if (maxX > minX) width / ((maxX - minX) * base) else Double.MAX_VALUE
            val fitY = if (maxY > minY) height / ((maxY - minY) * base) else Double.MAX_VALUE
            zoom = log2(min(fitX, fitY)).toFloat()
        }
        val restrictions = camera.zoomRestrictions
        zoom = zoom.coerceIn(restrictions.minZoom.value, restrictions.maxZoom.value)
        // The middle of the shape goes to the middle of screenArea; the camera's point sits at the
        // middle of the camera padding, so the point is shifted by the difference of the two.
        val size = camera.worldSize(zoom)
        val areaX = screenArea.left + width / 2
        val areaY = screenArea.top + height / 2
        val anchor = camera.anchor()
        val cx = (minX + maxX) / 2 * size - (areaX - anchor.x)
        val cy = (minY + maxY) / 2 * size - (areaY - anchor.y)
        return CameraPosition(GeoPoint(latitudeOf(cy / size), longitudeOf(cx / size)), Zoom(zoom), tilt, bearing)
    }
}

private const val MAX_LATITUDE = 85.05112878

internal fun mercatorX(longitude: Double): Double = (longitude + 180.0) / 360.0

internal fun mercatorY(latitude: Double): Double {
    val lat = Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
    return (1.0 - ln(tan(lat) + 1.0 / cos(lat)) / PI) / 2.0
}

internal fun longitudeOf(x: Double): Double = x * 360.0 - 180.0

internal fun latitudeOf(y: Double): Double = Math.toDegrees(2.0 * atan(exp(PI * (1.0 - 2.0 * y))) - PI / 2.0)

