package unnamed

import java.util.concurrent.TimeUnit

/** Caches a search_query reply for two hours (as SearchCacheKey), per radius, point, language, raw query and city. */
class SearchQueryCallback(
    val radius: Int,
    val point: GeoPoint2,
    val language: String,
    val query: String,
    val city: Int
) : CacheDetails() {

    override val name: String
        get() = "search_query_${radius}_${point.latitude}_${point.longitude}_${language}_${query}_$city"

    override fun maxAge(): Long = TimeUnit.HOURS.toMillis(2L)
}
