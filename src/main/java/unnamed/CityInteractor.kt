package unnamed

import android.content.Context
import java.util.concurrent.atomic.AtomicInteger

/**
 * The address at a point of the map (closest_address, else the platform geocoder), and the city
 * settings of the session.
 */
class CityInteractor(
    val session: CitySettingsManager,
    searchApi: AddressSearchApi,
    context: Context,
) {
    /** Numbers the lookups, so that a late answer to an older one can be told apart. */
    val requestCounter = AtomicInteger()

    val addressSearchApi = ClosestAddressCache(searchApi)

    val geocodeClient = PlatformGeocoder(context)

    val addressConverter: PlatformGeocoder get() = geocodeClient

    /** The address at [point]; a blank one at the point when no lookup finds one. */
    suspend fun reverseGeocode(point: GeoPoint2): AddressSelection = lookupAddress(point)

    /** The address at [point], used for a drop-off or a favourite place. */
    suspend fun getArrivals(point: GeoPoint2): AddressSelection = lookupAddress(point)
}
