/*
 * Filters tariffs by lifting capacity between two bounds. describe builds its label from value and
 * the comparison type, not from the bounds, and toKey names the filter by its bounds.
 */
package unnamed

import android.content.Context
import ru.seltetia.cydera.R

class LiftingCondition(
    val lowerBound: Double,
    val upperBound: Double,
    val value: Double,
    val type: ComparisonType
) : TariffFilter() {

    override fun toKey(): String = "lifting$lowerBound-$upperBound"

    override fun describe(context: Context): String = when (type) {

        ComparisonType.EQUAL -> context.getString(R.string.TRANSL_ANY_VALUE)

        ComparisonType.LESS -> context.getString(
            R.string.TRANSL_LESS_THAN, PriceFormatter.formatNumber(value, 0, false)
        )

        ComparisonType.MORE -> PriceFormatter.formatNumber(value, 0, false) + " " +
            context.getString(R.string.TRANSL_KG) + " +"

        ComparisonType.EQUAL_OR_LESS -> GeneralHelpers.joinThree(
            PriceFormatter.formatNumber(value, 0, false), " ", context.getString(R.string.TRANSL_KG)
        )
    }

    /**
     * The range is open below and closed above: with bounds 1000 and 1500, a capacity of 1000
     * fails and 1500 passes.
     */
    override fun matches(filters: HashSet<out TariffFilter>, tariff: Tariff): Boolean =
        tariff.liftingCapacity > lowerBound && tariff.liftingCapacity <= upperBound
}
