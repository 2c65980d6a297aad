package unnamed

// fetches the settings and, on success, caches them together with the city that was current when the fetch started
fun fetchSuspendLambda(owner: MoversZoneCache): suspend GD.() -> PriceConfigState = {
    val cityId = DefaultValues.currentCityId
    val dfResult = owner.repository.fetchGfSettings()
    if (dfResult.isSuccess()) {
        MoversZoneCache.isLoading = false
        MoversZoneCache.zonesByCity = dfResult.zonesByCity
        MoversZoneCache.timesByMoversType = dfResult.timesByMoversType
        // This stores the city read before the fetch, so a city change during the fetch leaves the
        // cache marked with the old city.
        MoversZoneCache.version = cityId
        MoversZoneCache.hasCache = false
        MoversZoneCache.isLoaded = true
    }
    dfResult
}
