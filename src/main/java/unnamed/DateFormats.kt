/*
 * Declares shared formatters for date, time and timestamp patterns, all built with the US locale.
 * DateFormats exposes them under several alias names, so callers that use different names get the
 * same instances.
 */
package unnamed

import java.util.Locale

/**
 * Although lazy, this resolves before the formatters below, because each of them reads locale
 * while the top-level values initialize.
 */
val locale: Locale by lazy { Locale.US }

val dateFormat = DateFormatter("yyyy-MM-dd", locale)

val timeShortFormat = DateFormatter("HHmm", locale)

val timeFormat = DateFormatter("HH:mm:ss", locale)

val dateTimeShortFormat = DateFormatter("yyyy-MM-dd HH:mm", locale)

val dateTimeFormat = DateFormatter("yyyy-MM-dd HH:mm:ss", locale)

/**
 * The quoted 'T' is a literal separator, and SSS adds three-digit milliseconds.
 */
val isoDateTimeFormat = DateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS", locale)

/** The formats above under the names that callers use. */
object DateFormats {
    @JvmStatic val dateFormat: DateFormatter get() = unnamed.dateFormat
    @JvmStatic val date: DateFormatter get() = unnamed.dateFormat
    @JvmStatic val timeShortFormat: DateFormatter get() = unnamed.timeShortFormat
    @JvmStatic val timeFormat: DateFormatter get() = unnamed.timeFormat
    @JvmStatic val time: DateFormatter get() = unnamed.timeFormat
    @JvmStatic val dateTimeFormat: DateFormatter get() = unnamed.dateTimeFormat
    @JvmStatic val serverFormat: DateFormatter get() = unnamed.dateTimeFormat
    @JvmStatic val apiFormat: DateFormatter get() = unnamed.dateTimeFormat
    @JvmStatic val iso: DateFormatter get() = unnamed.isoDateTimeFormat

    /** A date ("yyyy-MM-dd") in the given zone, or null. */
    @JvmStatic fun parseCalendar(text: String?, timeZone: java.util.TimeZone?) = unnamed.dateFormat.parseCalendar(text, timeZone)
}
