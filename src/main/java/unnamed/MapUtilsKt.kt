/*
 * Loads a map style from a raw resource and applies it to a GoogleMap, logging a rejected or
 * unreadable style instead of throwing. The file also converts between GeoPoint2 and LatLng.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.LatLng

@JvmField
@Volatile
var mapStyle: MapStyleOptions? = null

fun GoogleMap.applyMapStyle(context: Context, styleResId: Int) {
    try {
        val result = MapStyleOptions.loadRawResourceStyle(context, styleResId)
        // The map reports whether it applied the style.
        val isApplied = setMapStyle(result)
        if (!isApplied) {
            TreeRegistry.rootTree.logFailure()
        }
    } catch (cause: Exception) {
        // A bad resource id or bad style JSON ends up here and is only logged, so the map keeps
        // its current style.
        TreeRegistry.rootTree.logError(cause)
    }
}

fun GeoPoint2.toLatLng(): LatLng = LatLng(latitude, longitude)

/**
 * The list is created at the input's size, so it does not grow while being filled.
 */
fun List<GeoPoint2>.toLatLngList(): ArrayList<LatLng> = mapTo(ArrayList(size), GeoPoint2::toLatLng)

fun LatLng.toGeoPoint(): GeoPoint2 = GeoPoint2(latitude = latitude, longitude = longitude)
