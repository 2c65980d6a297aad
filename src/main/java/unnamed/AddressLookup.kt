package unnamed

import android.location.Address
import android.location.Geocoder
import kotlinx.coroutines.CoroutineScope

/**
 * The platform geocoder's answer for a typed query, used when the server search finds nothing.
 * Without a geocoder, or when it fails, the result is an empty list.
 */
class AddressLookup(
    private val owner: ScopeHolder,
    private val query: String,
    private val location: GeoPoint2
) : suspend (CoroutineScope) -> List<Address> {
    override suspend fun invoke(scope: CoroutineScope): List<Address> {
        return try {
            val geocoder = owner.lazyHelper.value as Geocoder? ?: return emptyList()
            @Suppress("DEPRECATION")
            geocoder.getFromLocationName(query, 5) ?: emptyList()
        } catch (t: Throwable) {
            emptyList()
        }
    }
}
