/*
 * Display state for one price option row, with its texts, enabled, selected and progress flags,
 * and an optional calculation.
 */
package unnamed

internal data class PriceVariant(
    val title: String,
    val subtitle: String,
    val isItemEnabled: Boolean,
    val isItemSelected: Boolean,
    val isProgressVisible: Boolean,
    val variantCalculation: OrderDateCalculation?
)
