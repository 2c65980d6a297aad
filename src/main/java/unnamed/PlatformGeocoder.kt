package unnamed

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The platform geocoder, used when the server finds no address at a point. */
class PlatformGeocoder(private val context: Context) {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The platform's address at [point], or null. */
    @Suppress("DEPRECATION")
    fun androidReverseGeocode(point: GeoPoint2): Address? =
        try {
            if (!Geocoder.isPresent()) null
            else Geocoder(context, Locale.getDefault()).getFromLocation(point.latitude, point.longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }

    /**
     * [address] as an address of the app at [point] (without a point, at the address's own
     * coordinates); null when it names no street.
     */
    fun fromAndroidAddress(address: Address, source: AddressSource, point: GeoPoint2?): AddressEntity? {
        val street = address.thoroughfare ?: return null
        return AddressEntity(
            distKm = 0.0,
            location = point?.copy() ?: GeoPoint2(address.latitude, address.longitude),
            itemType = AddressType.ADDRESS,
            itemSubType = "",
            details = AddressDetails(
                Locale.getDefault().language, street, address.subThoroughfare ?: "", "", "",
                "", address.locality ?: ""
            ),
            dopDetails = null,
            itemId = null,
            user = null,
            idType = null,
            rate = 0L,
            dbZone = null,
            source = source
        )
    }
}
