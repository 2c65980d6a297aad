package unnamed

import java.util.Locale

/**
 * A fixed US locale keeps digits and separators the same whatever the device locale is.
 */
val locale: Locale by lazy { Locale.US }

val dateFormat = DateFormatter("yyyy-MM-dd", locale)

val timeShortFormat = DateFormatter("HHmm", locale)

val timeFormat = DateFormatter("HH:mm:ss", locale)

val dateTimeShortFormat = DateFormatter("yyyy-MM-dd HH:mm", locale)

val dateTimeFormat = DateFormatter("yyyy-MM-dd HH:mm:ss", locale)

val isoDateTimeFormat = DateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS", locale)
