package unnamed

/**
 * Caches one settings query for [ttl] ms. [kind] picks the query: 10 cross-city settings,
 * 11 city settings, 12 price settings. The call fills [scope] with the city and language it asks
 * for, so each city keeps its own entry.
 */
class CacheReadRequest(val owner: Any?, val ttl: Long, val kind: Int) : CacheDetails() {
    var scope: String = ""

    override val name: String
        get() = when (kind) {
            10 -> "get_cross_city_settings"
            11 -> "get_settings"
            12 -> "get_gf_settings"
            else -> "cache_$kind"
        } + scope

    override fun maxAge(): Long = ttl
}
