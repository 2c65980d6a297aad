/*
 * Geographic helpers over GeoPoint2 values in degrees. Distance and bearing come from Android's
 * Location.distanceBetween, and distanceKm builds on distanceMetersRaw. Polyline decoding, the
 * polygon test, coordinate comparison and the box are computed directly on latitude and longitude.
 * No state is kept, so the calls can be made in any order.
 */
package unnamed

import kotlin.math.abs
import kotlin.math.cos

object GeoUtils {

    /**
     * Returns the initial bearing in degrees from [latLng1] to [latLng2].
     */
    @JvmStatic
    fun bearing(latLng1: GeoPoint2, latLng2: GeoPoint2): Float {
        // distanceBetween writes the initial bearing into index 1 only when the array has at least
        // two slots.
        val result = FloatArray(2)
        android.location.Location.distanceBetween(
            latLng1.latitude, latLng1.longitude,
            latLng2.latitude, latLng2.longitude,
            result
        )
        return result[1]
    }

    @JvmStatic
    fun decodePolyline(encoded: String): ArrayList<GeoPoint2> {
        val poly = ArrayList<GeoPoint2>()
        val len = encoded.length
        // Each decoded integer counts millionths of a degree.
        val precision = Math.pow(10.0, - 6.0)
        var index = 0
        var lat = 0.0
        var lng = 0.0

        // Each pass reads a latitude delta and then a longitude delta and adds them to running
        // totals, so every point is relative to the one before it. Input that stops mid-pair
        // throws StringIndexOutOfBoundsException.
        while (index < len) {
            var shift = 0
            var c: Int
            var result = 0
            do {
                // A character minus 63 gives 5 data bits plus the 0x20 continuation flag; 'A' (65)
                // gives 2, which ends the value with result 2.
                c = encoded[index++].code - 63
                result = result or (c and 0x1F shl shift)
                shift += 5
            } while (c >= 0x20)
            // The low bit carries the sign: result 2 adds 1 and result 3 adds inv(1) = -2, which
            // scale to 0.000001 and -0.000002 degrees.
            lat += if (result and 1 == 1) (result shr 1).inv().toDouble() else (result shr 1).toDouble()
            shift = 0
            result = 0
            do {
                c = encoded[index++].code - 63
                result = result or (c and 0x1F shl shift)
                shift += 5
            } while (c >= 0x20)
            lng += if (result and 1 == 1) (result shr 1).inv().toDouble() else (result shr 1).toDouble()

            val geoPoint = GeoPoint2(lat * precision, lng * precision)
            poly.add(geoPoint)
        }

        return poly
    }

    @JvmStatic
    fun distanceKm(latLng1: GeoPoint2, latLng2: GeoPoint2): Double {
        val distance = distanceMetersRaw(
            latLng1.latitude, latLng1.longitude,
            latLng2.latitude, latLng2.longitude
        )
        return distance / 1000.0
    }

    @JvmStatic
    fun distanceMetersRaw(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
        val result = FloatArray(1)
        android.location.Location.distanceBetween(
            lat1, lng1, lat2, lng2,
            result
        )
        return result[0]
    }

    /**
     * Ray-casting: проверяет находится ли точка внутри полигона.
     */
    @JvmStatic
    fun isPointInPolygon(point: GeoPoint2, polygon: List<GeoPoint2>): Boolean {
        if (polygon.size < 3) return false
        // Fewer than three vertices never contain the point. An open ring gets its first vertex
        // appended, and the resulting zero-length closing edge is skipped by the straddle test.
        val vertices = if (polygon.first() != polygon.last()) polygon + listOf(polygon.first())
                       else polygon
        var inside = false
        val n = vertices.size
        var j = n - 1
        for (i in 0 until n) {
            val vi = vertices[i]
            val vj = vertices[j]
            // Longitude acts as x. An edge counts only if its ends lie on opposite sides of the
            // point's longitude, which also keeps the divisor below from being zero.
            if ((vi.longitude > point.longitude) != (vj.longitude > point.longitude)) {
                val intersectLat = (vj.latitude - vi.latitude) * (point.longitude - vi.longitude) /
                        (vj.longitude - vi.longitude) + vi.latitude
                // Each crossing north of the point flips the flag, so an odd count means the point
                // is inside.
                if (point.latitude < intersectLat) inside = !inside
            }
            j = i
        }
        return inside
    }

    @JvmStatic
    fun sameCoordinates(lat1: Double, lat2: Double, lng1: Double, lng2: Double): Boolean {
        // The bitwise comparison treats NaN as equal to NaN and 0.0 as different from -0.0. The
        // arguments come as both latitudes, then both longitudes.
        return lat1.toBits() == lat2.toBits() && lng1.toBits() == lng2.toBits()
    }

    @JvmStatic
    fun isWithinTolerance(
        point: GeoPoint2?,
        other: GeoPoint2?,
        tolerance: Double
    ): Boolean {
        if(point == null || other == null) return false
        if(tolerance.isNaN()) return sameCoordinates(point.latitude, other.latitude, point.longitude, other.longitude)
        else {
            // Each axis is checked on its own in degrees, which gives a square rather than a
            // distance; a negative tolerance never matches.
            return  abs(point.latitude - other.latitude) <= tolerance &&
                    abs(point.longitude - other.longitude) <= tolerance
        }
    }

    @JvmStatic
    fun boundingBoxCorners(center: GeoPoint2): List<GeoPoint2> {
        val rKm = 50
        val r = 6371 // km
        val dLat = Math.toDegrees(rKm.toDouble() / r)
        // 50/6371 rad is about 0.4497 degrees of latitude. Longitude is divided by cos(latitude),
        // so at 60 degrees dLng is about 0.899, and it grows without bound toward the poles.
        val dLng = Math.toDegrees(rKm.toDouble() / r / cos(Math.toRadians(center.latitude)))
        val minLat = center.latitude - dLat
        val maxLat = center.latitude + dLat
        val minLng = center.longitude - dLng
        val maxLng = center.longitude + dLng
        // The corners run north-west, south-west, south-east, north-east.
        return listOf(
            GeoPoint2(maxLat, minLng),
            GeoPoint2(minLat, minLng),
            GeoPoint2(minLat, maxLng),
            GeoPoint2(maxLat, maxLng)
        )
    }
}
