/*
 * Holds the context and interactors the order-summary rows need, with two colors resolved once
 * from the context at construction and two formatters, one for the time alone and one for date and
 * time.
 */
package unnamed

import android.content.Context
import ru.seltetia.cydera.R

/** What the order-summary rows (time, payment, options) of RateItemsAdapter read. */
class OrderSummaryItems(
    val context: Context,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val tariffsInteractor: TariffManager,
    val optionsInteractor: OptionsInteractor,
    val timezoneProvider: CityTimeZoneProvider,
) {
    val iconColor: Int = context.getColor(R.color.primary)
    val textColor: Int = context.getColor(R.color.primary_text)
    val timeFormatter = DateFormatter("HH:mm")
    val dateTimeFormatter = DateFormatter("d MMMM, HH:mm")
}
