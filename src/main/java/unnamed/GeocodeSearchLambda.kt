/*
 * Searches addresses through the interactor's API. Only when that search returns no addresses does
 * it fall back to a background platform geocode, bounded by five seconds, and convert those
 * results into an AddressListResult.
 */
package unnamed

import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

public suspend fun geocodeSearch(interactor: AddressSearchInteractor, query: String, screen: GeoPoint2, resultCount: Int, searchType: String): AddressListResult {
    val searchResponse = interactor.api.searchObjects(query, screen, resultCount, "full", null, 1000, searchType) as AddressListResult
    if (searchResponse.addresses.isNotEmpty()) {
        return searchResponse
    }
    // Fall back to the platform geocoder when the search returned nothing.
    val scopeHolder = interactor.scopeHolder
    val deferred = scopeHolder.scope.async {
        scopeHolder.geocodeInBackground(query, screen)
    }
    // Null means the wait timed out or the geocode returned null; the pending job is then
    // cancelled and an ERROR with no addresses is returned.
    val geocodeResults = withTimeoutOrNull(5000L) { deferred.await() }
    return if (geocodeResults != null) {
        AddressListResult(
            ResultStatus.OK,
            null,
            geocodeResults.map { android -> interactor.geocoder.fromAndroidAddress(android, AddressSource.SEARCH, null) }.filterNotNull(),
        )
    } else {
        deferred.cancel()
        AddressListResult(
            ResultStatus.ERROR,
            null,
            emptyList(),
        )
    }
}
