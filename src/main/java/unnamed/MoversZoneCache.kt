package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class MoversZoneCache(val repository: SettingsRepository) {

    val scope: CoroutineScope
    var job: Deferred<*>? = null

    init {
        val dispatcher = DispatcherProvider.dispatcher()
        val ioDispatcher = IoDispatcher.io
        val combined = dispatcher + ioDispatcher
        scope = CoroutineScopes.create(combined + LoggingExceptionHandler(kotlinx.coroutines.CoroutineExceptionHandler.Key))
    }

    val settingsRepository: SettingsRepository get() = repository

    /** The running load of the truck settings (get_gf_settings), shared by concurrent callers. */
    var loadJob: Deferred<*>?
        get() = job
        set(value) { job = value }

    /** Loads the truck settings from the server (get_gf_settings) into the shared cache. */
    suspend fun loadTruckSettings(): PriceConfigState = coroutineScope { fetchSuspendLambda(this@MoversZoneCache)(this) }

    fun findTime(cityId: Int, tariffId: Int, moversType: DriverHelpType): Int? {
        // Loads on first use; until a load succeeds, lookups see empty maps and return null.
        if (!isLoaded) loadCache()

        val moversConfigs = timesByMoversType[cityId]
        // with driver help, the entry with id 101 matches regardless of the tariff
        return moversConfigs?.firstOrNull {
            // && binds before ||, so an entry whose tariffId equals tariffId matches for any
            // movers type.
            moversType == DriverHelpType.DRIVER_HELP && it.portersCount == 101 || it.portersCount == tariffId
        }?.priceMin
    }

    /** The zone's movers price, as PriceCalculationManager.getMoversPrice asks for it. */
    fun findPrice(cityId: Int, moversCount: Int, moversType: DriverHelpType): Int? = findTime(cityId, moversCount, moversType)

    fun findZone(cityId: Int, tariffId: Int): TariffTimeFilter? {
        if (!isLoaded) loadCache()

        val filters = zonesByCity[cityId] ?: return null
        return filters.firstOrNull { it.tariffIds.contains(tariffId) }
    }

    fun findZoneOrDefault(cityId: Int, tariffId: Int): TariffTimeFilter {
        return findZone(cityId, tariffId) ?: defaultZone
    }

    fun loadCache() {
        // Cache state lives in the companion, so every instance shares one load.
        if (isLoaded || isLoading) return

        isLoading = true

        val activeServiceId = ActiveServiceTracker.currentServiceId

        // 7 days is 604,800,000 ms, passed as the expiry for the cached JSON.
        val expireAfterMs = TimeUnit.DAYS.toMillis(7L)
        val cached = readCache(CacheReadRequest(repository, expireAfterMs, 12))
        val priceConfig = if (cached != null) {
            repository.responseParser.parseBranches(cached.value as JSONObject)
        } else {
            null
        }

        isLoading = false

        // The other flags and the maps change only when a price config was parsed.
        if (priceConfig != null) {
            hasCache = true
            version = activeServiceId
            isLoaded = true

            zonesByCity = priceConfig.rentTimeConfig as Map<Int, List<TariffTimeFilter>>
            timesByMoversType = priceConfig.moversPriceConfig as Map<Int, List<PorterPrice>>
        }
    }

    companion object {

        var hasCache = false
        var version = -1

        /** Settings read from the disk cache, not yet refreshed from the server. */
        val isStale: Boolean get() = hasCache

        /** The city whose settings are loaded. */
        val loadedCityId: Int get() = version
        var isLoaded = false

        var isLoading = false
        var zonesByCity: Map<Int, List<TariffTimeFilter>> = emptyMap()
        var timesByMoversType: Map<Int, List<PorterPrice>> = emptyMap()
        /**
         * Fallback when no zone lists the tariff: times 60, 120 … 480 with a 60 interval.
         */
        val defaultZone = TariffTimeFilter(
            tariffIds = emptySet(),
            timeMinutes = ArrayList((1..8).map { (it * 60) }),
            maxCount = 60,
            isEnabled = false
        )
    }

}
