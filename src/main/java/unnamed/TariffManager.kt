/*
 * Keeps one city's tariffs in memory, along with the lookups, name and sort maps, category order
 * and defaults derived from them. applyTariffs, which is synchronized, rebuilds all of that from a
 * TariffsResponse and signals tariffsFlow. load applies the active service's tariffs from the
 * server, and loadFromCache applies a cached response instead. Most read methods call
 * loadFromCache first while nothing is applied, so a first read can block on a cache load. The
 * initialized, cached and cacheLoadInProgress flags record the data's source and stop a second
 * cache load.
 */
package unnamed

import java.util.SortedMap
import java.util.SortedSet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds the current list of tariffs and related selection logic (categories, sorting and defaults).
 */
class TariffManager(
    private val repository: CarClassesFetcher,
    val rules: CityRepository,
    internal val prefs: TariffIdPrefs,
    private val logger: Logger,
) {
    /**
     * A SupervisorJob keeps one failing coroutine (update signal, settings save or server load)
     * from cancelling the others launched here.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal var initialized = false
    private var cached = false
    /**
     * Set when loadFromCache starts and cleared only by a non-cached apply; if the cache is empty
     * it stays true, so later cache loads are skipped until server data arrives.
     */
    private var cacheLoadInProgress = false
    private var syncJob: Job? = null
    var maxPriority: Int = 0
        private set
    private var cityId: Int = -1

    private var tariffs: List<Tariff> = emptyList()
    var tariffsById: Map<Int, Tariff> = emptyMap()
        private set
    var tariffNames: Map<Int, String> = emptyMap()
        private set
    var tariffSortKeys: SortedMap<Int, Int> = sortedMapOf()
        private set
    var defaultTariffId: Int = -1
        private set
    var availableIds: List<Int> = emptyList()
        private set
    var serviceTypes = HashMap<Int, ServiceType?>()
        private set
    internal var groups: Set<VehicleType> = HashSet()
    private val cityTariffs: MutableMap<Int, Deferred<List<Tariff>>> = GeneralHelpers.newSynchronizedMap()
    private val groupTariffs: MutableMap<Int, List<Tariff>> = GeneralHelpers.newSynchronizedMap()
    private val categoryTariffs: MutableMap<Int, Deferred<List<Tariff>>> = GeneralHelpers.newSynchronizedMap()
    var preferredTariffs: List<Int> = emptyList()
        private set
    var sortedCategories: List<CarClass> = emptyList()
        private set
    /**
     * Replay 1 lets a late collector see that an apply happened. With one extra slot and SUSPEND,
     * a further unconsumed signal waits; launching the emit keeps that wait out of the
     * synchronized applyTariffs.
     */
    private val _updates = MutableSharedFlow<Unit>(1, 1, BufferOverflow.SUSPEND)

    /**
     * Parses the ids stored under "kdftis" by storeFastestTariffIds and drops non-numbers and ids
     * missing from availableIds: stored {"3", "x", "12"} with availableIds [12, 5] gives {12}.
     * With no stored set the result is empty. This method never triggers a cache load.
     */
    fun savedTariffIds(): SortedSet<Int> {
        val availableTariffs = availableIds
        val set = prefs.preferences
            .getStringSet("kdftis", null)?.mapNotNull { it.toIntOrNull() }?.toSortedSet() ?: emptySet()
        return set.filter { availableTariffs.contains(it) }.toSortedSet()
    }

    /**
     * Order of choice: the last chosen tariff (unless city settings preselect the default), then
     * defaultTariffId, then the first preferred id, then the lowest-position tariff of
     * selectedCarClass, then the lowest-position tariff of group; null if none exists.
     */
    fun findTariff(
        selectedCarClass: CarClass?,
        group: VehicleType,
    ): Tariff? {
        if (!initialized) {
            loadFromCache()
        }
        val lastTariffIdPref = prefs.lastTariffId
        val preferred = preferredTariffs
            .takeIf { it.isNotEmpty() } ?: if (AppConfig.flavor.brand == Brand.CYDERA) rules.flavorTariffIds else emptyList()
        var lastTariff: Tariff? = null
        var defaultTariff: Tariff? = null
        var preferredTariff: Tariff? = null
        var firstTariffForCategory: Tariff? = null
        var bestTariff: Tariff? = null
        for (item in tariffs) {
            val tariffId = item.tariffId()
            val tariffPosition = item.position
            if (tariffId == lastTariffIdPref) {
                lastTariff = item
            }
            if (item.tariffId() == defaultTariffId) {
                defaultTariff = item
            }
            if (preferred.isNotEmpty() && item.tariffId() == preferred.first()) {
                preferredTariff = item
            }
            // The strict > keeps the earlier of two equal positions. The id 2000000 is skipped
            // here, so class tariffs at position 3 (id 2000000) and 5 yield the one at 5.
            if ((firstTariffForCategory == null || firstTariffForCategory.position > tariffPosition) && selectedCarClass != null) {
                if (item.carClass() == selectedCarClass) {
                    if (item.tariffId() != 2000000) {
                        firstTariffForCategory = item
                    }
                }
            }
            if (bestTariff == null || bestTariff.position > tariffPosition) {
                if (item.serviceType().vehicleType == group) {
                    if (item.tariffId() != 2000000) {
                        bestTariff = item
                    }
                }
            }
        }
        // Missing city settings count as false; when set, preselectDefaultCityTariff discards the
        // remembered tariff.
        if (lastTariff != null) {
            val preselectTariff = SessionHolder.citySettings
                ?.loadFromCache()?.preselectDefaultCityTariff ?: false
            if (preselectTariff) {
                lastTariff = null
            }
            if (lastTariff != null) {
                return lastTariff
            }
        }
        // The first non-null of default, preferred and category tariff wins; otherwise bestTariff,
        // possibly null, is returned.
        defaultTariff = defaultTariff
            ?: preferredTariff
            ?: firstTariffForCategory
            ?: return bestTariff
        return defaultTariff
    }

    fun getTariff(tariffId: Int): Tariff? {
        if (!initialized) {
            loadFromCache()
        }
        return tariffsById[tariffId]
    }

    /**
     * The id 2000000 is named from a string resource before any cache load, so it has a name even
     * when nothing is loaded.
     */
    fun getTariffName(tariffId: Int): String? {
        if (tariffId == 2000000) {
            return rules.context.getString(2131887494)
        }
        if (!initialized) {
            loadFromCache()
        }
        return tariffNames[tariffId]
    }

    fun getTariffFeatures(tariffId: Int): Set<*> {
        if (!initialized) {
            loadFromCache()
        }
        // Returns a new mutable copy, so callers may change it; an unknown id gives an empty set.
        return getTariff(tariffId)?.features?.toMutableSet() ?: emptySet<Any>()
    }

    fun getServiceType(tariffId: Int): ServiceType? {
        if (!initialized) {
            loadFromCache()
        }
        return serviceTypes[tariffId]
    }

    /**
     * Each derived map is built locally and then assigned whole. The nested call from
     * loadFromCache re-enters this instance's monitor, which JVM locks allow.
     */
    @Synchronized
    fun applyTariffs(
        data: TariffsResponse,
        newCityId: Int,
        isCachedResponse: Boolean = false,
    ) {
        if (!isCachedResponse) {
            cacheLoadInProgress = false
        }
        initialized = true
        cityId = newCityId
        cached = isCachedResponse
        val specificTariffClass = repository.getSpecificParams()
        // Tariffs with an UNKNOWN service type are dropped first and appear in no map.
        tariffs = data.tariffs.filter { it.serviceType() != ServiceType.UNKNOWN }
        val visibleTariffs = mutableListOf<Tariff>()
        val categories = hashSetOf<CarClass>()
        val tariffNames = HashMap<Int, String>(data.tariffNames)
        val sortKeys = sortedMapOf<Int, Int>()
        val typeMap = HashMap<Int, ServiceType?>()
        val detailsMap = HashMap<Int, Any?>()

        // Visible tariffs are the current city's (the reply is cross-city), the interchangeable
        // copies and the references. Service types and details are recorded for every known
        // tariff, visible or not.
        tariffs.forEach { item ->
            if (item.cityId == specificTariffClass || item is InterchangeableTariff || item is ReferenceTariff) {
                visibleTariffs.add(item)
                item.carClass()?.let { categories.add(it) }
                if (item is ReferenceTariff) {
                    // A reference's name is stored under the id it refers to, overwriting the
                    // server's name for that id.
                    tariffNames[item.referenceId] = item.name
                }
                sortKeys[item.tariffId()] = item.classId
            }
            typeMap[item.tariffId()] = item.serviceType()
            detailsMap[item.tariffId()] = item.details()
        }

        // If two visible tariffs share an id, the later one wins.
        val newTariffsById = visibleTariffs.associateBy { it.tariffId() }
        tariffsById = newTariffsById
        // A category ranks by where its first tariff falls in the tariffs sorted by ascending
        // priority: an X tariff at priority 2 and a Y tariff at priority 1 put Y first. The sort
        // reruns on each comparison.
        sortedCategories = categories.toList().sortedWith(
            compareBy { tariffClass ->
                tariffsById.entries.toList().sortedWith(compareBy { it.value.priority })
                    .indexOfFirst { it.value.carClass() == tariffClass }
            },
        )
        this.tariffNames = tariffNames
        tariffSortKeys = sortKeys
        defaultTariffId = data.defaultTariffId
        // Also written to Tariff's static recommendedTariffId, shared beyond this instance.
        Tariff.recommendedTariffId = data.defaultTariffId
        serviceTypes = typeMap
        // Groups come from every kept tariff, visible or not.
        groups = typeMap.values.mapNotNull { item -> item?.vehicleType }.toSet()
        preferredTariffs = data.preferredTariffIds
        maxPriority = visibleTariffs.maxByOrNull { it.priority }?.priority ?: 0
        // Keeps the server's order, dropping ids with no visible tariff.
        availableIds = data.availableTariffIds.filter { id -> visibleTariffs.any { it.tariffId() == id } }
        scope.launch {
            _updates.emit(Unit)
        }
        if (!initialized) {
            loadFromCache()
        }
        // After an apply through loadFromCache, cacheLoadInProgress is still true here, so the log
        // reads fromCache:true.
        val categoryList = sortedCategories.joinToString(", ")
        val tariffList = getSortedTariffs().joinToString(", ") { it.getServerId() }
        logger.log(
            "Tariffs",
            "init, categories:$categoryList, tariffs:$tariffList, fromCache:$cacheLoadInProgress",
        )
    }

    @Synchronized
    fun loadFromCache() {
        // The flag is set before reading, so the nested applyTariffs and its getSortedTariffs call
        // cannot start another load.
        if (initialized || cacheLoadInProgress) {
            return
        }
        cacheLoadInProgress = true
        val cacheEntry = readCache(CacheReadRequest(TimeUnit.DAYS.toMillis(5L), repository))
        val tariffsResponse = if (cacheEntry != null) {
            // The entry's value is cast to JSONObject, which throws if it holds anything else.
            repository.rules.parseTariffs(cacheEntry.value as JSONObject, repository.getSpecificParams())
        } else {
            null
        }
        if (tariffsResponse == null) {
            logger.log("Tariffs", "cache is Null")
            return
        }
        // getSpecificParams() is both the applied city id and the city that applyTariffs filters
        // by.
        applyTariffs(tariffsResponse, repository.getSpecificParams(), isCachedResponse = true)
    }

    /**
     * By default reference tariffs are left out; onlyVisible = false returns all of tariffsById.
     */
    fun getSortedTariffs(onlyVisible: Boolean = true): List<Tariff> {
        if (!initialized) {
            loadFromCache()
        }
        val shownTariffs = mutableListOf<Tariff>()
        tariffsById.values.forEach { item ->
            if (!onlyVisible || item !is ReferenceTariff) {
                shownTariffs.add(item)
            }
        }
        return shownTariffs.sortedWith(CityComparator(4))
    }

    /** True for a tariff of a truck service; an unknown tariff is not one. */
    fun isTruckTariff(tariffId: Int): Boolean = getTariff(tariffId)?.serviceType()?.kind == VehicleKind.TRUCK

    fun isCourier(tariffId: Int): Boolean {
        val tariff = getTariff(tariffId)
        return tariff != null &&
                (tariff.serviceType().vehicleType == VehicleType.COURIER || tariff.carClass() == CarClass.COURIER)
    }

    /**
     * For the loaded city the local map answers first; on a miss, or for another city, the server
     * list is searched. Fetched tariffs are neither applied nor filtered, and an unsuccessful
     * reply gives null.
     */
    suspend fun fetchTariff(
        targetCityId: Int,
        tariffId: Int,
    ): Tariff? {
        if (targetCityId == cityId) {
            if (!initialized) {
                loadFromCache()
            }
            getTariff(tariffId)?.let { return it }
        }
        val response = repository.fetchCarClasses(targetCityId, false)
        if (response.isSuccessful()) {
            response.tariffs.forEach { tariff ->
                if (tariff.tariffId() == tariffId) {
                    return tariff
                }
            }
        }
        return null
    }

    fun validateTariffs(
        cityId: Int,
        currentIndex: Int,
    ) {
        if (!initialized) {
            loadFromCache()
        }
        val sortKey = tariffSortKeys[cityId] ?: return
        groupTariffs[currentIndex]?.any { it.classId == sortKey }
    }

    /**
     * With preselectDefaultCityTariff on, the stored choice is reset instead. Otherwise the id is
     * saved only for a known non-reference tariff other than 2000000, not tariff 90 while service
     * 40 is active, and only if its vehicle type matches the flavor's default service.
     */
    fun onTariffSelected(tariffId: Int) {
        val session = SessionHolder.citySettings
        val config = session?.loadFromCache()
        if ((session != null) && (config != null) && config.preselectDefaultCityTariff) {
            scope.launch {
                ResetCoroutineLambda(this@TariffManager).invoke(this)
            }
        } else {
            val tariff = getTariff(tariffId)
            if (tariff != null) {
                if (tariffId != 2000000) {
                    if (tariff !is ReferenceTariff) {
                        val currentServiceId = ActiveServiceTracker.currentServiceId
                        if (currentServiceId != 40 || tariff.tariffId() != 90) {
                            if (tariff.serviceType().vehicleType == AppConfig.flavor.defaultService.vehicleType) {
                                scope.launch {
                                    SaveIntSettingLambda(this@TariffManager, tariffId).invoke()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** The load in flight (DataLoaderInteractor awaits it rather than starting a second one). */
    var loadJob: Deferred<OperationResult>? = null
    /**
     * True after any apply, cached or not; isLoaded is stricter.
     */
    val loaded: Boolean get() = initialized
    /** Only cached tariffs are applied, so they are loaded again from the server. */
    val invalidated: Boolean get() = cached
    val loadedId: Int get() = cityId
    /**
     * True only for server data of the service now active in DefaultValues.
     */
    val isLoaded: Boolean get() = initialized && !cached && cityId == DefaultValues.currentServiceId
    val tariffsFlow: SharedFlow<Unit> get() = _updates

    /**
     * This and get alias getTariff, so they can also trigger a cache load.
     */
    fun findTariff(tariffId: Int): Tariff? = getTariff(tariffId)

    fun get(tariffId: Int): Tariff? = getTariff(tariffId)

    /** A nearby car whose tariff can't serve the requested one is left out of that tariff's ETA. */
    fun onTariffMismatch(tariffId: Int, carTariffId: Int) {
        logger.log("Tariffs", "eta: car of tariff $carTariffId skipped for tariff $tariffId")
    }

    fun isCourierId(tariffId: Int): Boolean = Companion.isCourierId(tariffId)

    /** The "fastest" choice (the courier id) prices a set of tariffs and takes the first car of any. */
    fun isFastestTariff(tariffId: Int): Boolean = Companion.isCourierId(tariffId)

    /** The server's preferred tariff ids, in its order, that are loaded. */
    val orderedTariffIds: List<Int> get() = preferredTariffs.filter { tariffsById.containsKey(it) }

    /** The tariff of [vehicleType] that stands for the tariff [baseTariffId]: itself or a reference to it. */
    fun findTariffForVehicle(baseTariffId: Int, vehicleType: VehicleType): Tariff? =
        getSortedTariffs(onlyVisible = false).firstOrNull {
            // Reference tariffs are included; the first match in sorted order wins.
            it.carInfo().vehicleType == vehicleType &&
                (it.id == baseTariffId || (it as? ReferenceTariff)?.referenceId == baseTariffId)
        }

    /** The ids of the loaded tariffs. */
    val tariffIds: Set<Int> get() = tariffsById.keys

    /** The tariffs of the fastest choice: those the user kept, else the server's preferred ones. */
    fun fastestTariffIds(): SortedSet<Int> =
        savedTariffIds().takeIf { it.isNotEmpty() } ?: preferredTariffs.filter { tariffsById.containsKey(it) }.toSortedSet()

    /** Keeps the user's tariffs of the fastest choice (read back by savedTariffIds). */
    fun storeFastestTariffIds(ids: Set<Int>) {
        // Replaces the whole stored set; apply writes it asynchronously.
        prefs.preferences.edit().putStringSet("kdftis", ids.map { it.toString() }.toSet()).apply()
    }

    /** The sort key of each tariff id of the loaded list. */
    val sortTypes: SortedMap<Int, Int> get() = tariffSortKeys

    fun getTariffs(): List<Tariff> = getSortedTariffs()

    /** Loads the active service's tariffs from the server and applies them, unless a load runs. */
    fun load(): Deferred<OperationResult> {
        // While a load is active, callers share it; a finished job is replaced.
        loadJob?.takeIf { it.isActive }?.let { return it }
        return scope.async {
            // The service id is read when the coroutine runs, not when load is called.
            val serviceId = DefaultValues.currentServiceId
            val response = repository.fetchCarClasses(serviceId, false)
            if (response.isSuccessful()) {
                applyTariffs(response, serviceId)
            }
            // Reports status and error whether or not tariffs were applied.
            OperationResult(response.status, response.error)
        }.also { loadJob = it }
    }

    companion object {

        fun isCourierId(tariffId: Int): Boolean = tariffId == 2000000
    }
}
