package unnamed

import java.util.concurrent.TimeUnit

/** Caches a search_buildings reply for two hours (as SearchCacheKey), per city, zone, street and language. */
class SearchBuildingsCallback(
    val city: Int,
    val zone: String?,
    val streetId: String,
    val language: String
) : CacheDetails() {

    override val name: String
        get() = "search_buildings_${city}_${zone ?: ""}_${streetId}_$language"

    override fun maxAge(): Long = TimeUnit.HOURS.toMillis(2L)
}
