/*
 * Filters tariffs by length within a half-open range. Its label is one fixed string for MORE, or
 * otherwise the formatted length followed by a unit string, and its key is built from length
 * alone.
 */
package unnamed

import android.content.Context

class LengthTariffFilter(
    val lowerBound: Double,
    val upperBound: Double,
    val length: Double,
    val type: ComparisonType,
) : TariffFilter() {
    override fun matches(filters: HashSet<out TariffFilter>, tariff: Tariff): Boolean {
        // The range is (lowerBound, upperBound]: with bounds 5 and 10, length 5 is excluded and 10
        // is included. The other filters in the set are not consulted.
        return tariff.length.let { it > lowerBound && it <= upperBound }
    }

    override fun getLabel(context: Context): String {
        return when (type) {
            ComparisonType.MORE -> context.getString(2131887497)
            else -> GeneralHelpers.joinThree(
                PriceFormatter.formatNumber(length, 0, false),
                " ",
                context.getString(2131886726)
            )
        }
    }

    /**
     * Only length goes into the key, so filters with equal length but different bounds share a
     * key.
     */
    override fun key(): String = "length$length"
}
