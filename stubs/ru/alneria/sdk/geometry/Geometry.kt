// Stand-in for the map SDK's geometry types (ru.alneria.sdk.geometry.*): points with elevation and the shapes a camera can be fitted to.
package ru.alneria.sdk.geometry

import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.Latitude
import ru.alneria.sdk.coordinates.Longitude

data class Elevation(val value: Float)

data class GeoPointWithElevation(
    val latitude: Latitude,
    val longitude: Longitude,
    val elevation: Elevation = Elevation(0f),
)

/** The point without its elevation. */
val GeoPointWithElevation.point: GeoPoint get() = GeoPoint(latitude, longitude)

/** A shape on the map; [points] are all the points it covers. */
abstract class Geometry {
    abstract val points: List<GeoPoint>
}

class PointGeometry(val point: GeoPoint) : Geometry() {
    override val points: List<GeoPoint> get() = listOf(point)
}

class ComplexGeometry(val elements: List<Geometry>) : Geometry() {
    override val points: List<GeoPoint> get() = elements.flatMap { it.points }
}
