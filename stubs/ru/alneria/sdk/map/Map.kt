// Stand-in for the map SDK's map and map objects (ru.alneria.sdk.map.Map, MapObjectManager, Marker, Polyline, Polygon, Circle, ...): keeps what the app adds, sets and removes; draws nothing.
package ru.alneria.sdk.map

import android.graphics.Bitmap
import ru.alneria.sdk.Future
import ru.alneria.sdk.Meter
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.geometry.GeoPointWithElevation
import ru.alneria.sdk.geometry.point
import kotlin.math.hypot

class Map internal constructor(initial: CameraPosition) {

    val camera = Camera(initial)

    /** Whether the licence lets the app hide the copyright, and which product it is. */
    val hideCopyrightChannel = StatefulChannel(CopyrightSettings(false))
    val productTypeChannel = StatefulChannel(ProductType(0))

    internal val attributes = HashMap<String, AttributeValue>()
    internal val sources = ArrayList<Any>()
    internal val objectManagers = ArrayList<MapObjectManager>()

    fun addSource(source: Any) {
        if (source !in sources) sources.add(source)
    }

    fun removeSource(source: Any) {
        sources.remove(source)
    }

    /** The visible objects whose point lies within [TAP_RADIUS_DP] of the screen point, nearest first. */
    fun getRenderedObjects(point: ScreenPoint, radius: Any?): Future<List<RenderedObjectInfo>> {
        val projection = camera.projection
        val limit = TAP_RADIUS_DP * camera.density
        val hits = ArrayList<Pair<Double, RenderedObjectInfo>>()
        for (manager in objectManagers) {
            for (obj in manager.objects) {
                if (!obj.isVisible) continue
                val at = obj.anchorPoint() ?: continue
                val screen = projection.mapToScreen(at) ?: continue
                val distance = hypot((screen.x - point.x).toDouble(), (screen.y - point.y).toDouble())
                if (distance <= limit) hits.add(distance to RenderedObjectInfo(obj, at))
            }
        }
        return Future.completed(hits.sortedBy { it.first }.map { it.second })
    }

    private companion object {
        const val TAP_RADIUS_DP = 24f
    }
}

data class AttributeValue(val value: Any?)

data class CopyrightSettings(val hideCopyright: Boolean)

data class ProductType(val id: Int)

fun Map.setAttribute(name: String, value: AttributeValue) {
    attributes[name] = value
}

enum class MapTheme { DAY, NIGHT }

/** A found object and the point of it that was hit. */
class RenderedObjectInfo(val item: MapObject, val closestMapPoint: GeoPoint)

/** Degrees clockwise from north. */
data class MapDirection(val value: Double) {
    constructor(value: Float) : this(value.toDouble())
}

data class Opacity(val value: Float)

class Image(val bitmap: Bitmap)

fun imageFromBitmap(context: ru.alneria.sdk.Context, bitmap: Bitmap): Image = Image(bitmap)

/** The source of traffic data shown on a map. */
class TrafficSource(val context: ru.alneria.sdk.Context)

abstract class MapObject {
    var userData: Any? = null
    var isVisible: Boolean = true

    internal abstract fun anchorPoint(): GeoPoint?
}

class Marker(
    var position: GeoPointWithElevation,
    var icon: Image? = null,
) : MapObject() {
    var iconMapDirection: MapDirection? = null
    var iconOpacity: Opacity = Opacity(1f)

    override fun anchorPoint(): GeoPoint = position.point
}

class Circle(var position: GeoPoint, var radius: Meter) : MapObject() {
    override fun anchorPoint(): GeoPoint = position
}

class Polyline(var points: List<GeoPoint>) : MapObject() {
    override fun anchorPoint(): GeoPoint? = points.firstOrNull()
}

class Polygon(var contours: List<List<GeoPoint>>) : MapObject() {
    override fun anchorPoint(): GeoPoint? = contours.firstOrNull()?.firstOrNull()
}

/** The objects that the app puts on one map. */
class MapObjectManager(val map: Map) {
    private val items = ArrayList<MapObject>()

    val objects: List<MapObject> get() = ArrayList(items)

    init {
        map.objectManagers.add(this)
    }

    fun addObject(item: MapObject) {
        if (item !in items) items.add(item)
    }

    fun removeObject(item: MapObject) {
        items.remove(item)
    }

    fun removeAll() {
        items.clear()
    }
}
