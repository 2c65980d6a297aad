package unnamed

import android.content.Context
import android.os.RemoteException
import com.google.android.gms.maps.model.LatLng

@JvmField
@Volatile
var mapStyle: MapStyleHolder? = null

/**
 * Never throws: load, binder and remote failures are all logged, and a style the map declines is
 * logged as a failure.
 */
fun MapHandle.applyMapStyle(context: Context, styleResId: Int) {
    try {
        val result = MapStyleDefinition.loadRawResourceStyle(context, styleResId)
        // Hands the style to the map delegate over its binder; the reply says whether it was applied.
        val isApplied = try {
            val proxy = delegate as MapDelegateProxy
            val data = proxy.obtainData()
            ParcelCodec.writeParcelable(data, result)
            val reply = proxy.transact(91, data)
            val applied = reply.readInt() != 0
            reply.recycle()
            applied
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        if (!isApplied) {
            TreeRegistry.rootTree.logFailure()
        }
    } catch (cause: Exception) {
        TreeRegistry.rootTree.logError(cause)
    }
}

fun GeoPoint2.toLatLng(): LatLng = LatLng(latitude, longitude)

/**
 * Sized to the list up front, so filling it never regrows the array.
 */
fun List<GeoPoint2>.toLatLngList(): ArrayList<LatLng> = mapTo(ArrayList(size), GeoPoint2::toLatLng)

fun LatLng.toGeoPoint(): GeoPoint2 = GeoPoint2(latitude = latitude, longitude = longitude)
