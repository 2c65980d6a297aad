package unnamed

import android.location.Location

object LocationConverter {
    /** Reads a point stored as "latitude,longitude" (GeoPoint2.toString); a malformed one gives 0,0. */
    @JvmStatic
    fun convert(text: String): GeoPoint2 {
        val parts = text.split(",")
        val latitude = parts.getOrNull(0)?.trim()?.toDoubleOrNull() ?: 0.0
        val longitude = parts.getOrNull(1)?.trim()?.toDoubleOrNull() ?: 0.0
        return GeoPoint2(latitude, longitude)
    }

    /** The point of a device location. */
    @JvmStatic
    fun toLatLng(location: Location): GeoPoint2 = GeoPoint2(location.latitude, location.longitude)
}
