package unnamed

/**
 * kind picks the comparison: 1 orders cities (CityRegion) by name, 4 and 7 order tariffs by their
 * position. Each kind casts both arguments, so items of another type throw ClassCastException.
 */
class CityComparator(val kind: Int) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = when (kind) {
        1 -> (a as CityRegion).name.compareTo((b as CityRegion).name, ignoreCase = true)
        else -> compareValues((a as Tariff).position, (b as Tariff).position)
    }
}
