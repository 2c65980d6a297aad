/*
 * Keeps the current city's settings in memory and derives city-specific data from them. While
 * nothing is loaded, loadFromCache reads the repository cache at most once and passes a parsed
 * result to applySettings. applySettings installs it, clears the region lookup map, records the
 * user id and logs a summary. Most lookups go through loadFromCache, so the first of them may
 * trigger that read, and awaitRefresh decides when a background reload is needed.
 */
package unnamed

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import org.json.JSONObject
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class CitySettingsManager(
    internal val repository: SettingsRepository,
    private val authPrefs: AuthPreferences,
    internal val settPrefs: DecorationPrefs,
    private val logger: Logger,
    private val crossCitySettingsInteractor: RemoteConfigManager
) {
    private var loaded: Boolean = false
    /**
     * Set from applySettings' isCached argument, and awaitRefresh treats true as stale, so
     * settings that came only from the cache are always refreshed.
     */
    private var isFresh: Boolean = false
    /**
     * Keeps loadFromCache from reading the cache more than once while settings stay null, and a
     * non-cached apply resets it.
     */
    private var fromCache: Boolean = false
    private var settings: SettingsEntity? = null
    private var currentCityId: Int = -1
    private var refreshJob: Deferred<OperationResult>? = null
    /**
     * Maps a city id to its region, storing null for ids that were not found, so misses are
     * remembered until applySettings clears the map.
     */
    private val regionsCache = GeneralHelpers.newSynchronizedMap<Int, CityRegion?>()
    private val scope = CoroutineScopes.create(
        DispatcherProvider.defaultDispatcher() + DispatcherHolder.dispatcher + LoggingExceptionHandler(CoroutineExceptionHandler)
    )
    val settingsChanges = SharedFlowFactory.create<Unit>(1, 1)

    /**
     * Restores the saved server time offset from preferences at construction, and it is zero when
     * none was stored.
     */
    init {
        val lastSyncValue: Long = (settPrefs.delegate as SharedPreferences).getLong("stdf", 0L)
        ServerTime.offset.set(lastSyncValue)
        System.identityHashCode(this)
    }

    /**
     * Uses the settings' relevantTips when present and non-empty. Otherwise it picks a fixed
     * four-value list by the region's vehicle type mapping, and unknown regions or unmapped types
     * get 50, 100, 150, 200.
     */
    fun getRangeOptions(value: Int): List<Int> {
        var rangeOptions: List<Int>? = this.settings?.relevantTips as List<Int>?
        if (rangeOptions == null || rangeOptions.isEmpty()) {
            val deliveryType = getRegionById(value)?.category?.vehicleType
            rangeOptions = when (deliveryType?.ordinal?.let { EnumSwitchMaps.sevenValueMap[it] }) {
                1 -> listOf(50, 100, 150, 200)
                2 -> listOf(50, 100, 150, 200)
                3 -> listOf(5, 10, 15, 20)
                4 -> listOf(50, 100, 150, 200)
                5 -> listOf(2, 5, 7, 10)
                6 -> listOf(1500, 3000, 4500, 6000)
                7 -> listOf(10, 20, 30, 40)
                else -> listOf(50, 100, 150, 200)
            }
        }
        return rangeOptions
    }

    fun getRegionById(cityId: Int): CityRegion? {
        // The check, the cache read and the store all happen under one lock, so concurrent callers
        // scan the settings' regions only once per id.
        val regionId = synchronized(regionsCache) {
            if (!regionsCache.containsKey(cityId)) {
                val cachedCity: SettingsEntity? = loadFromCache()
                var region: CityRegion? = null
                if (cachedCity != null) {
                    val cached: SettingsEntity? = cachedCity
                    var maybeRegion: Any? = null
                    var found = false
                    for (element in cached!!.regions) {
                        if ((element as CityRegion).id == cityId) {
                            maybeRegion = element
                            found = true
                            break
                        }
                    }
                    region = if (!found) null else maybeRegion as? CityRegion
                }
                regionsCache[cityId] = region
            }
            regionsCache[cityId]
        }
        return regionId
    }

    fun applySettings(settings: SettingsEntity, cityId: Int, isCached: Boolean) {
        // Only a non-cached apply clears fromCache, and a cached apply leaves it true so
        // loadFromCache will not read again.
        if (!isCached) {
            this.fromCache = false
        }
        this.loaded = true
        this.isFresh = isCached
        this.currentCityId = cityId
        this.settings = settings
        synchronized(regionsCache) {
            regionsCache.clear()
        }
        val userId = settings.user_id
        if (userId != 0L) {
            authPrefs.userId = userId
        }
        CoroutineLauncher.launch(this.scope, block = ChatEventsCollector(this))
        val delegate = loadFromCache()
        val description = if (delegate == null) "sett:NULL" else {
            "city(${delegate.city}), regions(${delegate.regions.joinToString(", ", transform = { MappingFunction(11)(it) as CharSequence })}), fromCache:${this.fromCache}"
        }
        this.logger.log("CitySettings", "init, $description")
    }

    /**
     * For the current city this returns the current exclusion set. Another city gets its
     * citiesNotAvailablePayments entry, or the current set when it has no entry, and the result is
     * empty without settings.
     */
    fun getRegionIdsForCity(cityId: Int, detailed: Boolean): Set<Any> {
        val config = loadFromCache() ?: return emptySet()
        return if (config.city?.id == cityId) {
            this.getCurrentRegionIds(detailed)
        } else {
            config.citiesNotAvailablePayments[cityId] as Set<Any>? ?: this.getCurrentRegionIds(
                detailed
            )
        }
    }

    fun getCurrentCity(): CityInfo? {
        return this.loadFromCache()?.city
    }

    fun getCurrentRegionIds(detailed: Boolean): Set<Any> {
        val current = this.loadFromCache() ?: return emptySet()
        if (detailed) {
            return (current.notAvailablePayments + current.taximeterNotAvailablePayments) as Set<Any>
        }
        return current.notAvailablePayments as Set<Any>
    }

    /**
     * Shifts true time by the difference between the region's raw offset and the device's raw
     * offset, without daylight saving. A UTC+3 region on a UTC+0 device adds 10,800,000 ms, and an
     * unknown region adds nothing.
     */
    fun currentTimeForRegion(regionId: Int): Long {
        val region: CityRegion? = this.getRegionById(regionId)
        val timeZone: TimeZone? = region?.timeZone
        val offsetDiff: Int = if (timeZone != null) timeZone.rawOffset - TimeZone.getDefault().rawOffset else 0
        return TrueTime.currentTimeMillis() + offsetDiff
    }

    /** The city's settings, read from the cache when none were loaded yet. */
    fun getSettings(): SettingsEntity? = loadFromCache()

    fun loadFromCache(): SettingsEntity? {
        if (this.settings == null && !this.fromCache) {
            this.logger.log("CitySettings", "initFromCache")
            this.fromCache = true
            val request = CacheReadRequest(
                this.repository,
                TimeUnit.DAYS.toMillis(7L),
                11
            )
            // If there is no response or the parse has no details, settings stay null and
            // fromCache stays true, so later calls return null without retrying.
            val response = readCache(request)
            val result = response?.let { repository.responseParser.parseSettings(it.value as JSONObject, true) }
            val value: SettingsEntity? = result?.details
            if (value != null) {
                this.applySettings(value, value.city?.id ?: -1, true)
            } else {
                this.logger.log("CitySettings", "cache is Null")
            }
        }
        return this.settings
    }

    /**
     * Other cities are looked up in the remote config's range cache, and the cached config is
     * loaded first if it is not loaded yet.
     */
    fun getTariffForCity(cityId: Int): AuctionSetting? {
        val current = this.loadFromCache()
        if (current != null && current.city?.id == cityId) {
            return current.auctionSetting
        }
        if (!RemoteConfigManager.loaded) {
            this.crossCitySettingsInteractor.loadCachedConfig()
        }
        return RemoteConfigManager.rangesCache[cityId]
    }

    /** Loads the settings of the active service's city unless they are loaded and current. */
    suspend fun loadSettings(force: Boolean = false): OperationResult = awaitRefresh(this, force)

    companion object {
        suspend fun awaitRefresh(manager: CitySettingsManager, force: Boolean = false): OperationResult {
            // Reloading is skipped only when settings are loaded, not forced, not from the cache,
            // and for the active service's city.
            if (manager.loaded && !force && !manager.isFresh &&
                manager.currentCityId == ActiveServiceTracker.currentServiceId) {
                return OperationResult(ResultStatus.OK, null)
            }

            val deferred = manager.refreshJob
            // A new refresh job starts only when none exists or the previous one is no longer
            // active, so concurrent callers await the same result.
            if (deferred == null || !deferred.isActive) {
                manager.refreshJob = CoroutineLauncher.launchAsync(
                    manager.scope,
                    SettingsRefreshLambda(manager, false, force, null)
                )
            }
            return manager.refreshJob!!.await()
        }
    }
}
