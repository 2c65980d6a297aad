package unnamed

import java.util.Collections

/** Where a collection's objects come from: the map's object factory, and which kind of object (0 circles, 1 markers, 2 polygons, 3 polylines). */
class MapObjectSource(val factory: MapObjectFactory, val kind: Int)

/** The objects of one kind that GoogleMapDelegate put on the map; only registered ones are removed. */
class MapObjectCollection(val source: MapObjectSource) {
    private val objects: MutableSet<Any> = Collections.synchronizedSet(LinkedHashSet())

    fun register(mapObject: Any) {
        objects.add(mapObject)
    }

    /** Takes [mapObject] off the map; an object this collection does not hold is left alone. */
    fun remove(mapObject: Any) {
        if (!objects.remove(mapObject)) {
            return
        }
        val factory = source.factory
        when (source.kind) {
            0 -> factory.removeCircle(mapObject as CircleHandle)
            1 -> factory.removeMarker(mapObject as MapMarker)
            2 -> factory.removePolygon(mapObject as MapPolygon)
            else -> factory.removePolyline(mapObject as MapOverlay)
        }
    }
}

/** Holds the collection of one kind of map object for GoogleMapDelegate. */
class MapObjectManager(source: MapObjectSource) {
    val collection = MapObjectCollection(source)
}
