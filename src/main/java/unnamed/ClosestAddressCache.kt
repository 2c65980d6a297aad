/*
 * Serves closest-address lookups, reusing the last stored answer while a new point lies within the
 * given feet of the last point and the given minutes of its time. Otherwise it asks the API for
 * one address within 50 metres. The three cached fields are read and written only under the
 * instance's lock, and the network call runs outside that lock.
 */
package unnamed

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** closest_address with the last answer kept: a lookup near the same point soon after reuses it. */
class ClosestAddressCache(private val api: AddressSearchApi) {

    /**
     * Null until a result is stored, so the first lookup always reaches the API.
     */
    private var lastPoint: GeoPoint2? = null
    private var lastTime = 0L
    private var lastResult: CarStatusResult? = null

    suspend fun getClosestAddress(
        srcCoordinates: GeoPoint2,
        id: Int,
        tolerableDistanceInFeet: Int,
        tolerableLocationDifferenceInTimeInMins: Double,
    ): CarStatusResult {
        val cached = synchronized(this) {
            val point = lastPoint
            // Minutes become milliseconds, so 2.0 allows 120000 ms.
            val fresh = System.currentTimeMillis() - lastTime <= tolerableLocationDifferenceInTimeInMins * 60_000
            if (point != null && fresh && feetBetween(point, srcCoordinates) <= tolerableDistanceInFeet) lastResult else null
        }
        if (cached != null) return cached
        val result = api.getClosestAddress(srcCoordinates, id, 1, RADIUS_METERS) as CarStatusResult
        // Only answers that have a result are cached, so an empty answer is never reused.
        if (result.hasResult()) {
            synchronized(this) {
                lastPoint = srcCoordinates
                lastTime = System.currentTimeMillis()
                lastResult = result
            }
        }
        return result
    }

    private fun feetBetween(a: GeoPoint2, b: GeoPoint2): Double {
        val lat1 = Math.toRadians(a.latitude)
        val lat2 = Math.toRadians(b.latitude)
        val h = sin((lat2 - lat1) / 2).pow(2) +
            cos(lat1) * cos(lat2) * sin(Math.toRadians(b.longitude - a.longitude) / 2).pow(2)
        // Haversine distance in metres, divided by 0.3048 to give feet.
        return 2 * EARTH_RADIUS_METERS * asin(sqrt(h)) / 0.3048
    }

    companion object {
        private const val RADIUS_METERS = 50.0
        private const val EARTH_RADIUS_METERS = 6_371_000.0
    }
}
