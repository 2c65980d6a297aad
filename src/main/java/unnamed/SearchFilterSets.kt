package unnamed

/**
 * One set per filter; adding a value already present leaves the set unchanged.
 */
class SearchFilterSets {
    @JvmField
    val liftingValues = HashSet<Any>()

    @JvmField
    val heightValues = HashSet<Any>()

    @JvmField
    val lengthValues = HashSet<Any>()

    @JvmField
    val seatsValues = HashSet<Any>()
}
