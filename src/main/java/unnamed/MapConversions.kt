/*
 * Converts the app's point, padding and camera values into the map SDK's types, and keeps a tag in
 * a map object's user data. copyCameraPosition takes point, zoom and bearing from its arguments
 * when given and otherwise from the old position.
 */
package unnamed

import java.util.ArrayList

import ru.alneria.sdk.coordinates.Bearing
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.Latitude
import ru.alneria.sdk.coordinates.Longitude
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.MapObject
import ru.alneria.sdk.map.Padding
import ru.alneria.sdk.map.Zoom

object MapConversions {
    @JvmStatic
    fun copyCameraPosition(
        position: CameraPosition,
        point: GeoPoint2? = null,
        zoom: Float? = null,
        bearing: Double? = null,
    ): CameraPosition {
        val finalPoint = if (point != null) toGeoPoint(point) else position.point
        val finalZoom = if (zoom != null) Zoom(zoom) else position.zoom
        // Tilt cannot be overridden here; it is always copied from the old position.
        val finalTilt = position.tilt
        val finalBearing = if (bearing != null) Bearing(bearing) else position.bearing
        return CameraPosition(
            finalPoint,
            finalZoom,
            finalTilt,
            finalBearing
        )
    }

    @JvmStatic
    fun setMapObjectTag(mapObject: MapObject, tag: Any?) {
        // The cast throws if the user data is set to an object that is not a MapTagHolder.
        val existingTagHolder = mapObject.userData as MapTagHolder?
        val targetTagHolder = existingTagHolder ?: MapTagHolder()
        // A null tag removes the "map_object_tag" entry rather than storing null; other keys in
        // the holder stay untouched.
        if (tag != null) targetTagHolder.tags.put("map_object_tag", tag) else targetTagHolder.tags.remove("map_object_tag")
        // Only a newly created holder must be attached; an existing one was changed in place.
        if (existingTagHolder == null) mapObject.userData = targetTagHolder
    }

    @JvmStatic
    fun toGeoPoint(point: GeoPoint2): GeoPoint {
        return GeoPoint(Latitude(point.latitude), Longitude(point.longitude))
    }

    @JvmStatic
    fun toGeoPoints(points: List<GeoPoint2>): ArrayList<GeoPoint> {
        // Sized to the input, and the output keeps the input order.
        val destination = ArrayList<GeoPoint>(points.size)
        for (point in points) {
            destination.add(toGeoPoint(point))
        }
        return destination
    }

    @JvmStatic
    fun toPadding(insets: PaddingInsets): Padding {
        return Padding(
            insets.left,
            insets.top,
            insets.right,
            insets.bottom
        )
    }
}
