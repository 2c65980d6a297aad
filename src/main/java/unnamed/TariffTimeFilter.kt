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
}
