package unnamed

/** The options of each city, by city id; writers lock [map]. */
class IntKeyedRegistry {
    val map = HashMap<Int, FilterOptions>()

    operator fun get(cityId: Int): FilterOptions? = synchronized(map) { map[cityId] }
}
