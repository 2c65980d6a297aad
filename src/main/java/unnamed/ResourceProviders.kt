package unnamed

import ru.seltetia.cydera.R

/** The shared texts of routers and formatters, each built on first use. */
object ResourceProviders : ConfigRepository {
    val callFailedText: Lazy<UiText> = lazy { UiText(R.string.call_failed_text) }
    val firstTaximeterTemplate: Lazy<FormattedText> = lazy { FormattedText(R.string.taximeter_price_simple, null) }
    val secondTaximeterTemplate: Lazy<FormattedText> = lazy { FormattedText(R.string.taximeter_price_by_a, null) }
}
