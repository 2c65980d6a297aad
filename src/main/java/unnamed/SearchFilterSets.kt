/*
 * Four mutable hash sets, three of Double and one of Int, with no duplicates.
 */
package unnamed

class SearchFilterSets {
    @JvmField
    val liftingValues = HashSet<Double>()

    @JvmField
    val heightValues = HashSet<Double>()

    @JvmField
    val lengthValues = HashSet<Double>()

    @JvmField
    val seatsValues = HashSet<Int>()
}
