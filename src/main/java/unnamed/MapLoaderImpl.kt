package unnamed

class MapLoaderImpl(
    val repository: DriverInfoRepository,
) : DriversInteractor {

    private val scope = CoroutineScopes.create(DispatcherProvider.dispatcher() + IoDispatcher.io)
    private val mapLoadDeferred = GeneralHelpers.newSynchronizedMap<String, LoadTask>()

    override suspend fun loadMapDataAsync(
        moversReqId: Long,
        orderId: String,
        regionId: Int,
        baseUrl: String,
        language: String,
        offerId: Int
    ): StatusResultA? {
        // A stored task for this order is reused only when isReady() is true; otherwise a new
        // request starts and overwrites the entry.
        val existing = synchronized(mapLoadDeferred) {
            mapLoadDeferred[orderId]
        }
        if (existing != null && existing.isReady()) {
            return existing.await()
        }
        val job = scope.async<StatusResultA?> {
            return@async RadarArFragmentPresenter.requestMapInfo(
                baseUrl, orderId,
                regionId, language, moversReqId, offerId,
            )
        }
        synchronized(mapLoadDeferred) {
            mapLoadDeferred[orderId] = job
        }
        val result = job.await()
        // The entry lives only while its request runs, so later calls for the same order fetch
        // again.
        synchronized(mapLoadDeferred) { mapLoadDeferred.remove(orderId) }
        return result
    }

    override fun driverAvatar(size: Int, driverId: String): UrlCacheKey? {
        // No avatar key when the repository builds no URL.
        val url = repository.buildImageUrl(driverId, UserType.DRIVER) ?: return null

        return UrlCacheKey(
            url = url,
            groupKey = "driverAvatarImg${driverId}"
        )
    }


}
