/*
 * Resolves a point to an address in three tiers: a nearby cached result from the address search
 * API, then the platform reverse geocoder bounded by two seconds, then a blank MAP-sourced entity
 * at that point. Only the first tier can report a final result or a position.
 */
package unnamed

import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun CityInteractor.lookupAddress(latLng: GeoPoint2): AddressSelection {
    // Each call takes a fresh id from the shared counter and passes it to the search.
    val expectedId = requestCounter.incrementAndGet()

    val cachedResult = addressSearchApi.getClosestAddress(
        srcCoordinates = latLng,
        id = expectedId,
        tolerableDistanceInFeet = 1,
        tolerableLocationDifferenceInTimeInMins = 0.5,
    )
    val cachedInfo = cachedResult.info
    if (cachedResult.hasResult() && cachedInfo != null) {
        // The cached entity is given the queried point as its location.
        val info = cachedInfo.copy(location = latLng)
        return AddressSelection(cachedResult.isFinal, cachedResult.position, info)
    }
    // Fall back to the platform geocoder, waiting at most two seconds
    val androidGeocodeDeferred = geocodeClient.scope.async {
        geocodeClient.androidReverseGeocode(latLng)
    }
    // After 2000 ms this returns null, the async job in the client scope is cancelled and the
    // fallback is used.
    val androidGeocodeResult = withTimeoutOrNull(2000L) {
        androidGeocodeDeferred.await()
    }
    // withTimeoutOrNull cancels only its own block, not the async started in the client scope, so
    // the job is cancelled here on timeout.
    if (androidGeocodeResult == null) androidGeocodeDeferred.cancel()
    androidGeocodeResult?.let { androidAddress ->
        val info = addressConverter.fromAndroidAddress(androidAddress, AddressSource.MAP, latLng)
        if (info != null) {
            return AddressSelection(false, null, info)
        }
    }
    val fallbackInfo = AddressEntity(
        distKm = 0.0,
        location = latLng.copy(),
        itemType = AddressType.UNKNOWN,
        itemSubType = "",
        details = AddressDetails("", "", "", "", "", "", ""),
        dopDetails = null,
        itemId = null,
        user = null,
        idType = null,
        rate = 0L,
        dbZone = null,
        source = AddressSource.MAP
    )
    return AddressSelection(false, null, fallbackInfo)
}
