package unnamed

import java.util.concurrent.TimeUnit

/** Caches the entrances of one found item (search_building_enters by item id) for two hours (as SearchCacheKey), per city, item and language. */
class SearchBuildingEntersCallback(
    val city: Int,
    val itemId: String,
    val language: String
) : CacheDetails() {

    override val name: String
        get() = "search_building_enters_item_${city}_${itemId}_$language"

    override fun maxAge(): Long = TimeUnit.HOURS.toMillis(2L)
}
