package unnamed

import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R

class TariffTimeFilter(
        val tariffIds: Set<Int>,
        val timeMinutes: ArrayList<Int>,
        val maxCount: Int,
        val isEnabled: Boolean
) {
    val timeMinutesSummary by lazy {
        val pluralTy = R.plurals.time_filter_title_summary
        val multipleMinutes = GfApplication.appContext.resources.getQuantityString(pluralTy, timeMinutes.size)
        return@lazy timeMinutes.size.toString() + " " + multipleMinutes
    }

    /**
     * Computed once on first access, so later changes to timeMinutes are not reflected in either
     * lazy value.
     */
    val sortedTimeMinutes by lazy {
        timeMinutes.sorted()
    }

    /** The 24-hour (fixed) rent, rent time 31, is offered. */
    val hasFixedTariff: Boolean get() = isEnabled

    /** The rent time a new truck order starts with: the shortest one, or 31 when only the 24-hour rent is offered. */
    val defaultTrucksCount: Int get() = maxCount

    val minHours = lazy { sortedTimeMinutes.firstOrNull() ?: maxCount }
    val maxHours = lazy { sortedTimeMinutes.lastOrNull() ?: maxCount }

    /**
     * The next longer (up) or shorter rent time after current; at either end, or for a time not in
     * the list, current stays.
     */
    fun nextTrucksCount(current: Int, up: Boolean): Int =
        if (up) sortedTimeMinutes.firstOrNull { it > current } ?: current
        else sortedTimeMinutes.lastOrNull { it < current } ?: current
}
