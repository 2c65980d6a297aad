/*
 * Turns a count of minutes into readable text: it splits the count into days, hours and minutes
 * and joins the non-zero parts with spaces. formatDuration and formatDurationShort use Android
 * quantity strings from resources and differ only in the resource for the minutes part.
 * formatDurationLocalized formats each part through the PluralFormat values of ResourcesProvider.
 * formatDurationAuto picks between that plain text and a min-max range, based on a flag in the
 * cached city settings.
 */
package unnamed

import android.content.Context

object DurationFormatter {
    /**
     * Разбивает длительность (в минутах) на [дни, часы, минуты].
     * Если все три части не больше нуля, минуты равны 1.
     */
    @JvmStatic
    fun splitDuration(totalMinutes: Int): IntArray {
        // Example: 1505 minutes gives 1505 / 1440 = 1 day, (1505 / 60) % 24 = 25 % 24 = 1 hour and
        // 1505 % 60 = 5 minutes, so [1, 1, 5]. Division and remainder keep the sign of a negative
        // input, so every negative input also ends as [0, 0, 1].
        val days = totalMinutes / (24 * 60)
        val hours = (totalMinutes / 60) % 24
        var minutes = totalMinutes % 60

        if (days <= 0 && hours <= 0 && minutes <= 0) {
            minutes = 1
        }
        return intArrayOf(days, hours, minutes)
    }

    @JvmStatic
    fun formatDuration(context: Context, totalMinutes: Int): String {
        val parts = ArrayList<String>()
        val duration = splitDuration(totalMinutes)

        // Zero parts are skipped, e.g. 60 minutes splits to [0, 1, 0] and gives only the hours
        // text. The forced minute from splitDuration keeps the result from being empty.
        if (duration[0] > 0) {
            parts.add(context.resources.getQuantityString(2131755012, duration[0], duration[0]))
        }
        if (duration[1] > 0) {
            parts.add(context.resources.getQuantityString(2131755016, duration[1], duration[1]))
        }
        if (duration[2] > 0) {
            parts.add(context.resources.getQuantityString(2131755020, duration[2], duration[2]))
        }

        return java.lang.String.join(" ", parts)
    }

    @JvmStatic
    fun formatDurationLocalized(context: Context, minutes: Int): String {
        val parts = ArrayList<String>()
        // Repeats the split of splitDuration inline, including the forced single minute for
        // non-positive input.
        val duration = intArrayOf(
            minutes / (24 * 60),
            (minutes / 60) % 24,
            minutes % 60
        )

        if (duration[0] <= 0 && duration[1] <= 0 && duration[2] <= 0) {
            duration[2] = 1
        }

        val days = duration[0]
        val hours = duration[1]
        val mins = duration[2]

        if (days > 0) {
            parts.add((ResourcesProvider.daysFormat.value as PluralFormat).format(context, days))
        }
        if (hours > 0) {
            parts.add((ResourcesProvider.hoursFormat.value as PluralFormat).format(context, hours))
        }
        if (mins > 0) {
            parts.add((ResourcesProvider.minutesFormat.value as PluralFormat).format(context, mins))
        }

        return java.lang.String.join(" ", parts)
    }

    @JvmStatic
    fun formatRange(context: Context, range: DurationRange): String {
        val enabled = range.enabled
        val maxMinutes = range.maxValue

        // With the range enabled, the text is minValue, a dash, maxValue, a space and a resource
        // string, e.g. 5 and 10 give "5-10 " followed by that string. Otherwise only maxValue is
        // formatted as a duration.
        return if (enabled) {
            "${range.minValue}-$maxMinutes ${context.resources.getString(2131887889)}"
        } else {
            formatDurationLocalized(context, maxMinutes)
        }
    }

    /** A number of hours, e.g. "3 hours" (the rent time of a truck order). */
    @JvmStatic
    fun formatHours(context: Context, hours: Int): String =
        (ResourcesProvider.hoursFormat.value as PluralFormat).format(context, hours)

    /** A number of minutes as days, hours and minutes, e.g. "1 hour 5 minutes". */
    @JvmStatic
    fun formatMinutes(context: Context, minutes: Int): String = formatDurationLocalized(context, minutes)

    @JvmStatic
    fun formatDurationShort(context: Context, totalMinutes: Int): String {
        val parts = ArrayList<String>()
        val duration = splitDuration(totalMinutes)

        if (duration[0] > 0) {
            parts.add(context.resources.getQuantityString(2131755012, duration[0], duration[0]))
        }
        if (duration[1] > 0) {
            parts.add(context.resources.getQuantityString(2131755016, duration[1], duration[1]))
        }
        if (duration[2] > 0) {
            parts.add(context.resources.getQuantityString(2131755022, duration[2], duration[2]))
        }

        return java.lang.String.join(" ", parts)
    }

    @JvmStatic
    fun formatDurationAuto(context: Context, totalMinutes: Int): String {
        val settings = SessionHolder.citySettings?.loadFromCache()
        // Null cached settings or a cleared flag fall back to the plain text. With the flag set,
        // the range from DurationRanges may still be disabled, and then formatRange formats only
        // its maximum.
        return if (settings != null && settings.time_of_arrival_range_enabled) {
            val range = DurationRanges.fromMinutes(totalMinutes)
            formatRange(context, range)
        } else {
            formatDurationLocalized(context, totalMinutes)
        }
    }
}
