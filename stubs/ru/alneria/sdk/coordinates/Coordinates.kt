// Stand-in for the map SDK's coordinate types (ru.alneria.sdk.coordinates.*): latitude, longitude, bearing, points, rectangles and the distance between points.
package ru.alneria.sdk.coordinates

import ru.alneria.sdk.Meter
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

data class Latitude(val value: Double)

data class Longitude(val value: Double)

/** Degrees clockwise from north. */
data class Bearing(val value: Double)

data class GeoPoint(val latitude: Latitude, val longitude: Longitude) {
    constructor(latitude: Double, longitude: Double) : this(Latitude(latitude), Longitude(longitude))
}

data class GeoRect(val southWestPoint: GeoPoint, val northEastPoint: GeoPoint)

private const val EARTH_RADIUS_M = 6_371_008.8

/** Great-circle distance to another point. */
fun GeoPoint.distance(other: GeoPoint): Meter {
    val lat1 = Math.toRadians(latitude.value)
    val lat2 = Math.toRadians(other.latitude.value)
    val dLat = lat2 - lat1
    val dLon = Math.toRadians(other.longitude.value - longitude.value)
    val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
    return Meter((2 * EARTH_RADIUS_M * asin(sqrt(h.coerceIn(0.0, 1.0)))).toFloat())
}
