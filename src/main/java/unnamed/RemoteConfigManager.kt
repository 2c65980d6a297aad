package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import tgf.core.settings.domain.entity.CrossCitySettingsChanged

/**
 * The cross-city settings: what the app knows of every city, not only the current one. The last
 * applied config is kept process-wide in the companion, so readers without an instance (see
 * CrossCitySettingsHolder) see it too.
 */
class RemoteConfigManager(val repository: SettingsRepository) {

    companion object {
        @JvmStatic
        @Volatile
        var loaded: Boolean = false

        /** True when the applied config came from the server rather than the cache. */
        @JvmStatic
        @Volatile
        var isFresh: Boolean = false

        /** The encoded app_config of the applied config. */
        @JvmStatic
        @Volatile
        var currentVariant: String? = null

        @JvmStatic
        val cities = HashMap<Int, CityInfo>()

        @JvmStatic
        val accelarationByCity = HashMap<Int, Boolean>()

        @JvmStatic
        val partnerBonusCache = HashMap<Int, List<PaymentItem>>()

        @JvmStatic
        val rangesCache = HashMap<Int, AuctionSetting>()
    }

    val refreshEvents = MutableSharedFlow<CrossCitySettingsChanged>(extraBufferCapacity = 1)

    /** Loads the config, from the cache when it has one, and applies it. Blocks the caller. */
    fun loadCachedConfig() {
        val config = runBlocking { repository.fetchCrossCitySettings(true) }
        if (config.isValid) {
            applyConfig(config, true)
        }
    }

    /** Fetches the config (from the server when forced) and applies it when it is valid. */
    suspend fun refresh(forceRefresh: Boolean): CrossCityConfig? = CheckAndRefreshLambda(this, forceRefresh)()

    /**
     * The start-up load's first cross-city request: the config as the cache has it, applied when
     * it is valid, so its readers have the cities at once. Its status is the load's result.
     */
    suspend fun exposeSpecialBalance(): OperationResult {
        val config = repository.fetchCrossCitySettings(true)
        if (config.isValid) {
            applyConfig(config, true)
        }
        return OperationResult(config.result, config.error)
    }

    /** The start-up load's second cross-city request: the config fetched from the server. */
    suspend fun crossCityRequests(): OperationResult {
        val config = refresh(true)
        return OperationResult(config?.result ?: ResultStatus.ERROR, config?.error)
    }

    /** Fetches the config (from the server when forced) and gives the status of that load. */
    suspend fun awaitConfig(forceRefresh: Boolean): OperationResult {
        val config = refresh(forceRefresh)
        return OperationResult(config?.result ?: ResultStatus.ERROR, config?.error)
    }

    fun applyConfig(config: CrossCityConfig, fromCache: Boolean) {
        val changed = synchronized(cities) {
            val differs = config.appConfig != currentVariant || config.availableCities.keys != cities.keys
            cities.clear()
            cities.putAll(config.availableCities)
            differs
        }
        synchronized(accelarationByCity) {
            accelarationByCity.clear()
            accelarationByCity.putAll(config.en_acc)
        }
        synchronized(partnerBonusCache) {
            partnerBonusCache.clear()
            partnerBonusCache.putAll(config.prices)
        }
        synchronized(rangesCache) {
            rangesCache.clear()
            rangesCache.putAll(config.auctionSettings2)
        }
        currentVariant = config.appConfig
        isFresh = !fromCache
        loaded = true
        refreshEvents.tryEmit(CrossCitySettingsChanged(changed))
    }

    /** The city with this id, or null while it is unknown. */
    fun getEntry(cityId: Int): CityInfo? {
        if (!loaded) {
            loadCachedConfig()
        }
        return synchronized(cities) { cities[cityId] }
    }

    /** How many minutes ahead an order of this city still counts as a current one (10 by default). */
    fun getRetryCount(cityId: Int): Int = getEntry(cityId)?.openingTime ?: 10
}
