package unnamed

import ru.seltetia.cydera.R

/** The plural formats of the duration parts, made on first use. */
object ResourcesProvider {
    @JvmField
    val daysFormat: Lazy<PluralFormat> = lazy { PluralFormat(R.plurals.duration_days) }

    @JvmField
    val hoursFormat: Lazy<PluralFormat> = lazy { PluralFormat(R.plurals.duration_hours) }

    @JvmField
    val minutesFormat: Lazy<PluralFormat> = lazy { PluralFormat(R.plurals.duration_minutes) }
}
