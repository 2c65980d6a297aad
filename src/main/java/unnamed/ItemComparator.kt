package unnamed

/**
 * The comparators of the phone book and the city list, chosen by [kind]: 19 and 20 order contacts
 * by name (case ignored), 21 and 28 order (key, count) pairs by count, smallest first, 27 orders
 * cities by name and 29 by priority, then name.
 */
class ItemComparator(@JvmField val kind: Int) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        19, 20 -> (a as PhoneContact).name.compareTo((b as PhoneContact).name, ignoreCase = true)
        21, 28 -> ((a as Pair<*, *>).second as Int).compareTo((b as Pair<*, *>).second as Int)
        27 -> (a as ModelHolder).model.name.compareTo((b as ModelHolder).model.name, ignoreCase = true)
        29 -> compareValuesBy(a as ModelHolder, b as ModelHolder, { it.model.priority }, { it.model.name })
        else -> throw IllegalArgumentException("Unknown comparator kind $kind")
    }
}
