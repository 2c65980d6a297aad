package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A date pattern with its locale. Formats dates and calendars, in a given time zone or the
 * calendar's own, and parses text back into calendars.
 */
class DateFormatter @JvmOverloads constructor(
    @JvmField val pattern: String,
    @JvmField val locale: Locale = Locale.getDefault()
) {
    /** A new SimpleDateFormat each time: SimpleDateFormat is not thread-safe. */
    fun newFormat(timeZone: TimeZone?): SimpleDateFormat {
        val format = SimpleDateFormat(pattern, locale)
        if (timeZone != null) format.timeZone = timeZone
        return format
    }

    /** A null time zone formats in the calendar's own zone. */
    fun format(calendar: Calendar, timeZone: TimeZone?): String =
        newFormat(timeZone ?: calendar.timeZone).format(calendar.time)

    fun format(calendar: Calendar): String = format(calendar, null)

    fun format(date: Date, timeZone: TimeZone?): String = newFormat(timeZone).format(date)

    fun format(date: Date): String = newFormat(null).format(date)

    /** The text read in the given zone (the default zone when null), or null when it does not parse. */
    fun parseCalendar(text: String?, timeZone: TimeZone?): Calendar? {
        if (text.isNullOrEmpty()) return null
        val zone = timeZone ?: TimeZone.getDefault()
        return try {
            val date = newFormat(zone).parse(text) ?: return null
            Calendar.getInstance(zone, locale).also { it.time = date }
        } catch (e: ParseException) {
            null
        }
    }

    fun parse(text: String?, timeZone: TimeZone?): Calendar? = parseCalendar(text, timeZone)

    /** The text as epoch milliseconds, or null when it does not parse. */
    fun parseMillis(text: String?, timeZone: TimeZone?): Long? = parseCalendar(text, timeZone)?.timeInMillis

    fun parseDate(text: String?): Date? = parseCalendar(text, null)?.time

    companion object {
        @JvmStatic
        fun formatCalendar(formatter: DateFormatter, calendar: Calendar, timeZone: TimeZone?): String =
            formatter.format(calendar, timeZone)

        @JvmStatic
        fun format(formatter: DateFormatter, calendar: Calendar, timeZone: TimeZone?): String =
            formatter.format(calendar, timeZone)

        @JvmStatic
        fun format(formatter: DateFormatter, calendar: Calendar): String = formatter.format(calendar, null)

        @JvmStatic
        fun format(formatter: DateFormatter, date: Date): String = formatter.format(date)

        @JvmStatic
        fun formatDate(formatter: DateFormatter, date: Date): String = formatter.format(date)

        /** Server date and time ("yyyy-MM-dd HH:mm:ss") in the given zone. */
        @JvmStatic
        @JvmName("parseServerCalendar")
        fun parseCalendar(text: String?, timeZone: TimeZone?): Calendar? =
            DateFormatter("yyyy-MM-dd HH:mm:ss", Locale.US).parseCalendar(text, timeZone)

        /** Server date and time read with the given locale; throws ParseException on bad text. */
        @JvmStatic
        fun parse(locale: Locale, text: String): Calendar {
            val date = DateFormatter("yyyy-MM-dd HH:mm:ss", locale).newFormat(null).parse(text)
                ?: throw ParseException(text, 0)
            return Calendar.getInstance(locale).also { it.time = date }
        }
    }
}
