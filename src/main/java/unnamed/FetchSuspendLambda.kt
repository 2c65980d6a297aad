package unnamed

import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST")
// fetches the settings and, on success, caches them together with the city that was current when the fetch started
fun fetchSuspendLambda(owner: MoversZoneCache): suspend CoroutineScope.() -> PriceConfigState = {
    val cityId = DefaultValues.currentCityId
    val dfResult = owner.repository.fetchGfSettings()
    if (dfResult.isOk()) {
        MoversZoneCache.isLoading = false
        MoversZoneCache.zonesByCity = dfResult.rentTimeConfig as Map<Int, List<TariffTimeFilter>>
        MoversZoneCache.timesByMoversType = dfResult.moversPriceConfig as Map<Int, List<PorterPrice>>
        // This stores the city read before the fetch, so a city change during the fetch leaves the
        // cache marked with the old city.
        MoversZoneCache.version = cityId
        MoversZoneCache.hasCache = false
        MoversZoneCache.isLoaded = true
    }
    dfResult
}
