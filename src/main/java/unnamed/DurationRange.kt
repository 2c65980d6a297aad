package unnamed

/**
 * A time of arrival shown as a span of minutes, e.g. 10-15. When [enabled] is false only
 * [maxValue] is shown, as a plain duration.
 */
data class DurationRange(val enabled: Boolean, val minValue: Int, val maxValue: Int)

object DurationRanges {
    /**
     * The span runs from the estimate to the estimate plus a quarter of it, at least 5 minutes,
     * with the upper end rounded up to a multiple of 5: 10 gives 10-15, 40 gives 40-50. An
     * estimate under 5 minutes stays a single value.
     */
    @JvmStatic
    fun fromMinutes(minutes: Int): DurationRange {
        if (minutes < 5) {
            return DurationRange(false, minutes, minutes)
        }
        val upper = minutes + maxOf(5, minutes / 4)
        return DurationRange(true, minutes, (upper + 4) / 5 * 5)
    }
}
