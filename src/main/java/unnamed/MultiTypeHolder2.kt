/*
 * Holds a kind tag with two untyped slots. Kind 3 pairs a date pattern with a SimpleDateFormat
 * built from it, and kind 4 pairs an update source with a value used for display. Each parse and
 * format method clones the stored format before setting a zone, so the stored instance is not
 * changed and callers do not share its mutable state. The parse methods return null on any
 * failure.
 */
package unnamed

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MultiTypeHolder2 {

    @JvmField
    var kind: Int = 0

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    constructor(mode: UpdateSource, value: Any?) {
        kind = 4
        primary = mode
        secondary = value
    }

    constructor(pattern: String, locale: Locale) {
        kind = 3
        primary = pattern
        secondary = SimpleDateFormat(pattern, locale)
    }

    constructor(pattern: String) : this(pattern, Locale.getDefault())

    /**
     * Parses in the given zone if one is supplied, otherwise in the format's own zone, and returns
     * a Calendar at that instant carrying the same zone. For example, text "10:30" with pattern
     * HH:mm and zone UTC gives a Calendar reading 10:30 in UTC.
     */
    fun parseCalendar(text: String, zone: TimeZone?): Calendar? {
        val format: DateFormat = (secondary as SimpleDateFormat).clone() as SimpleDateFormat
        if (zone != null) {
            format.timeZone = zone
        }
        return try {
            val date: Date = format.parse(text)
            val instance = Calendar.getInstance()
            instance.timeInMillis = date.getTime()
            if (zone != null) {
                instance.timeZone = zone
            }
            instance
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Parses the same way as parseCalendar but returns epoch milliseconds, or null on failure or a
     * null parse result.
     */
    fun parseMillis(text: String, zone: TimeZone?): Long? {
        val format: DateFormat = (secondary as SimpleDateFormat).clone() as SimpleDateFormat
        if (zone != null) {
            format.timeZone = zone
        }
        try {
            val date = format.parse(text)
            if (date != null) {
                return date.time
            }
        } catch (e: Throwable) {
        }
        return null
    }

    fun parseCalendarInZone(zoneId: Int, text: String): Calendar? {
        val format: DateFormat = (secondary as SimpleDateFormat).clone() as SimpleDateFormat
        // The zone is chosen by DateComparator from the id, and it is copied into the result only
        // when non-null.
        format.timeZone = DateComparator.timeZoneOf(zoneId)
        try {
            val date = format.parse(text)
            if (date != null) {
                val timeZone = format.timeZone
                val instance = Calendar.getInstance()
                instance.timeInMillis = date.time
                if (timeZone != null) {
                    instance.timeZone = timeZone
                }
                return instance
            }
        } catch (e: Throwable) {
        }
        return null
    }

    override fun toString(): String {
        // Kind 4 prints the value, a space, then the source; all other kinds use the default
        // object string.
        if (kind != 4) {
            return super.toString()
        } else {
            val value = secondary
            val mode = primary as UpdateSource
            return "$value $mode"
        }
    }

    companion object {
        @JvmStatic
        fun formatDate(holder: MultiTypeHolder2, date: Date): String {
            // Uses the stored zone and locale; the holder must have a SimpleDateFormat in
            // secondary, as kind 3 does.
            return ((holder.secondary as SimpleDateFormat).clone() as SimpleDateFormat).format(date)
        }

        @JvmStatic
        fun formatCalendar(holder: MultiTypeHolder2, calendar: Calendar, zone: TimeZone?): String {
            val format = (holder.secondary as SimpleDateFormat).clone() as SimpleDateFormat
            // With no explicit zone, renders in the calendar's own zone rather than the format's
            // default.
            if (zone == null) {
                format.timeZone = calendar.timeZone
            } else {
                format.timeZone = zone
            }
            return format.format(calendar.time)
        }
    }
}
