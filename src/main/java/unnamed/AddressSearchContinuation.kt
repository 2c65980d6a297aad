/*
 * Searches addresses through the repository first. Only when that yields no addresses does it turn
 * to the platform geocoder, under a time limit, and convert the geocoder's results into the same
 * result type.
 */
package unnamed

import android.location.Address
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun runAddressSearch(
    controller: AddressSearchController,
    query: String,
    location: GeoPoint2,
    maxResults: Int?,
): AddressListResult {
    val searchResult = controller.addressRepository.searchQuery(query, location, maxResults, 1000) as AddressListResult
    if (searchResult.addresses.isNotEmpty()) return searchResult

    // Fall back to the geocoder, waiting at most five seconds
    val job = controller.geocoder.scope.async(block = AddressLookup(controller.geocoder, query, location))
    // A timeout and a null lookup result both give null here. A non-null empty list still yields
    // an OK result with no addresses.
    val result = withTimeoutOrNull(timeMillis = 5000L) { job.await() }
    if (result != null) {
        val platformGeocoder = PlatformGeocoder(controller.geocoder.context)
        val addressEntities = result.mapNotNull { address: Address -> platformGeocoder.fromAndroidAddress(address, AddressSource.SEARCH, null) }
        return AddressListResult(ResultStatus.OK, null, addressEntities)
    }
    // The lookup runs in the geocoder's scope, so the timeout alone does not stop it.
    job.cancel()
    return searchResult
}
