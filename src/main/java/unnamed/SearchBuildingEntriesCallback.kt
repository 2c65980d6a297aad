package unnamed

import java.util.concurrent.TimeUnit

/** Caches a search_building_enters reply for two hours (as SearchCacheKey), per city, zone, street, building and language. */
class SearchBuildingEntriesCallback(
    val city: Int,
    val zone: String?,
    val streetId: String,
    val buildingId: String,
    val language: String
) : CacheDetails() {

    override val name: String
        get() = "search_building_enters_${city}_${zone ?: ""}_${streetId}_${buildingId}_$language"

    override fun maxAge(): Long = TimeUnit.HOURS.toMillis(2L)
}
