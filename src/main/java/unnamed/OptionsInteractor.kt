/*
 * Keeps per-city car option lists in memory and answers lookups about them. The lists are filled
 * either from a disk cache, read at most once per city, or from a network fetch. loadResponse is
 * the synchronous path: memory first, then the one-time disk read; findOption, filterOptions and
 * hasOption all build on it. getOptionsOrFetch is the suspending path: it merges cached options or
 * falls back to fetchResponse, which lets concurrent callers for a city share one request. Stored
 * lists keep only CarOption entries.
 */
package unnamed

import android.content.SharedPreferences
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONObject

class OptionsInteractor(
    internal val repository: OptionsRepository,
    tariffsInteractor: TariffManager,
    private val logger: Logger,
    internal val storage: IntSetPreferences
) {
    private val cache = IntKeyedRegistry()
    internal val fixedOptionsChanges = MutableSharedFlow<FixedOptionsDiff>()
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds the pending or finished fetch for each city, so callers asking for the same city await
     * a single request.
     */
    private val loadingDeferred: MutableMap<Int, Deferred<SelectableOptionsState>> = GeneralHelpers.newSynchronizedMap()
    /**
     * Cities whose disk cache was already tried; a city is added even when the read finds nothing,
     * so it is never read from disk again.
     */
    private val requested: HashSet<Int> = HashSet()

    fun storeResponse(cityId: Int, response: SelectableOptionsState) {
        synchronized(cache.map) {
            // Both lists keep only CarOption elements; other element types in the response are
            // discarded.
            cache.map[cityId] = FilterOptions(response.options.filterIsInstance<CarOption>(), response.countableOptions.filterIsInstance<CarOption>())
        }
    }

    fun findOption(optionId: Int, cityId: Int, selectableOnly: Boolean): CarOption? {
        val response = loadResponse(cityId)
        if (response != null) {
            val options = response.countableOptions + response.options
            for (option in options) {
                // With selectableOnly false, any option with a matching id and category matches.
                // With true, it must also be neither selectable nor required. Countable options
                // are scanned first, so a match there wins.
                if (option.id == optionId && option.categoryId == cityId &&
                    (!selectableOnly || (!option.selectable && !option.required))
                ) {
                    return option
                }
            }
        }
        return null
    }

    // A response read from the disk cache is stored here and returned.
    fun loadResponse(cityId: Int): FilterOptions? {
        val cached = cache[cityId]
        if (cached != null) {
            return cached
        }
        var state: SelectableOptionsState? = null
        // Disk is tried only on a city's first miss; later misses return null until something
        // stores a response.
        if (!requested.contains(cityId)) {
            requested.add(cityId)
            // The request carries one day converted to milliseconds, 86,400,000.
            val cacheEntry = readCache(
                CacheReadRequest(
                    repository,
                    cityId,
                    repository.joinAddCities(cityId),
                    TimeUnit.DAYS.toMillis(1L)
                )
            )
            // The entry's value is cast to JSONObject and parsed; a missing entry gives null and
            // only a log line.
            state = if (cacheEntry != null) repository.responseParser.parseOptions(cacheEntry.value as JSONObject) else null
            if (state != null) {
                storeResponse(cityId, state)
            } else {
                logger.log("OptionsInteractor", "cache for ${cityId} is Null")
            }
        }
        // Read back from the cache, so a response just stored by storeResponse is what is
        // returned.
        return cache[cityId]
    }

    fun filterOptions(optionIds: Set<Int>, cityId: Int): List<CarOption> {
        val response = loadResponse(cityId)
        if (response != null) {
            val options = response.options
            val filtered = ArrayList<CarOption>()
            for (option in options) {
                // Only plain options are searched, not countable ones, and each must belong to the
                // city. An empty id set or a city without data yields an empty list.
                if (option.categoryId == cityId && optionIds.contains(option.id)) {
                    filtered.add(option)
                }
            }
            return filtered
        }
        return emptyList()
    }

    fun hasOption(cityId: Int, optionId: Int): Boolean {
        val response = loadResponse(cityId)
        if (response != null) {
            val options = response.countableOptions + response.options
            for (option in options) {
                // Unlike findOption, this does not check the option's categoryId.
                if (option.id == optionId && !option.selectable && !option.required) {
                    return true
                }
            }
        }
        return false
    }

    fun isMarked(optionId: Int): Boolean {
        // Ids are kept as strings in a string set; with no set stored, nothing counts as marked.
        val stringSet = storage.preferences.getStringSet("of", null)
        val ids = stringSet?.toMutableSet()
        if (ids != null) {
            return ids.contains(optionId.toString())
        }
        return false
    }

    /**
     * Returns OptionsHolder with the merged options, or Failure when the fetch is not ok. With
     * mergeCounted, countable options precede plain ones in the merge input.
     */
    suspend fun getOptionsOrFetch(cityId: Int, mergeCounted: Boolean, selectedIds: Set<Int>): Any {
        val cached = cache[cityId]
        if (cached != null) {
            val options = cached.options
            val merged = OptionsMerger.mergeOptions(
                cityId,
                if (mergeCounted) cached.countableOptions + options else options,
                selectedIds
            )
            return OptionsHolder(merged)
        }
        // On a memory miss this path goes straight to the network; the disk cache is not consulted
        // here.
        val response = fetchResponse(cityId)
        val options = if (response.isOk()) {
            OptionsMerger.mergeOptions(
                cityId,
                (if (mergeCounted) response.countableOptions + response.options else response.options).filterIsInstance<CarOption>(),
                selectedIds
            )
        } else {
            null
        }
        return if (options != null) OptionsHolder(options) else Failure()
    }

    suspend fun fetchResponse(cityId: Int): SelectableOptionsState {
        val deferred = synchronized(loadingDeferred) {
            // getOrPut under the lock creates at most one async job per city; awaiting outside the
            // lock keeps other callers from blocking on it.
            loadingDeferred.getOrPut(cityId) { scope.async(block = FetchResultLambda(this, cityId)) }
        }
        return deferred.await()
    }
}
