/*
 * Shares one driver-info fetch among concurrent callers that use the same key. The first caller
 * starts an async repository call on an IO scope and stores its Deferred in a synchronized map.
 * Later callers with the same key await that Deferred while it is still active, and the entry is
 * removed once the fetch finishes. The avatar and position calls go straight to the repository.
 */
package unnamed

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class MapLoaderImpl(
    val repository: DriverInfoRepository,
) : DriversInteractor {

    private val scope = CoroutineScopes.create(DispatcherProvider.dispatcher() + IoDispatcher.io)
    private val mapLoadDeferred = GeneralHelpers.newSynchronizedMap<String, Deferred<StatusResultA?>>()

    override suspend fun loadMapDataAsync(
        orderId: Long,
        driverId: String?,
        type: Int,
        carId: String?,
        orderCode: String?,
        timeout: Int
    ): StatusResultA? {
        // The key leaves out orderCode and timeout, so calls that differ only in those share one
        // fetch. A null driverId becomes "null" and a null carId becomes empty: order 5, driver
        // "d", type 1 and no car give "5_d_1_".
        val key = "" + orderId + "_" + driverId + "_" + type + "_" + (carId ?: "")
        val existing = synchronized(mapLoadDeferred) {
            mapLoadDeferred[key]
        }
        if (existing != null && existing.isActive) {
            return existing.await()
        }
        val job = scope.async<StatusResultA?> {
            return@async repository.fetchDriverInfo(
                orderId, driverId, type, carId, orderCode, timeout,
            )
        }
        synchronized(mapLoadDeferred) {
            mapLoadDeferred[key] = job
        }
        val result = job.await()
        // If the fetch throws, await rethrows before this line and the entry stays, but its
        // Deferred is no longer active, so the next call starts a new fetch.
        synchronized(mapLoadDeferred) { mapLoadDeferred.remove(key) }
        return result
    }

    override fun driverAvatar(size: Int, driverId: String): UrlCacheKey? {
        // With no URL from the repository there is no cache key, so the method returns null.
        val url = repository.buildImageUrl(driverId, UserType.DRIVER) ?: return null

        return UrlCacheKey(
            url = url,
            cacheKey = "driverAvatarImg${driverId}"
        )
    }

    override suspend fun getDriverPositions(cityId: Int?, vehicleType: Int, id: String): List<GeoPoint2> =
        repository.getDriverPositions(cityId, vehicleType, id)


}
