/*
 * Builds a display price: a number from formatNumber, then a non-breaking space and the currency
 * icon, with an optional prefix in front. The discount mode chooses between a bare number, the
 * price_about string, a low–high range taken from a cached city percent, or a "≈" sign. The Int
 * constructors look up the currency by city. The currency's callingCode is used as the count of
 * implied decimal places. Callers set prefix, type and grouping before calling format.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

import kotlin.math.roundToInt

class PriceFormatter(val context: Context, val amount: Double, val currency: CurrencyInfo?) {

    var prefix: String? = null
    /**
     * NONE prints the bare number. A null type counts as not NONE, so it takes the range or "≈"
     * path.
     */
    var type: DiscountMode? = DiscountMode.NONE
    var rangeEnabled = false
    var grouping = true

    constructor(context: Context, amount: Int, cityId: Int) : this(context, amount.toDouble() , findCurrency(cityId))
    /**
     * Picks the currency from the city in ActiveServiceTracker.currentServiceId.
     */
    constructor(context: Context, amount: Int) : this(context, amount, ActiveServiceTracker.currentServiceId)
    constructor(context: Context, amount: Int, currency: CurrencyInfo?) : this(context, amount.toDouble(), currency)

    /**
     * init runs after the property initializers, so every instance starts with range and grouping
     * on.
     */
    init {
        rangeEnabled = true
        grouping = true
    }

    fun format(): String = format2()

    fun format2(): String {
        val c = currency
        // Without a currency, g is 0 and the amount is shown unscaled with no icon.
        val g = c?.callingCode ?: 0
        val builder = StringBuilder()
        if (type != DiscountMode.NONE) {
            var groupingHandled = false
            if (type == DiscountMode.BY_A) {
                builder.append(
                    context.getString(
                        R.string.price_about,
                        formatNumber(amount, g, grouping)
                    )
                )
                groupingHandled = true
            }
            if (!groupingHandled && rangeEnabled) {
                // The range applies only when the cached settings enable it and give a positive
                // percent. A missing percent counts as 0, which falls through to "≈".
                val t = SessionHolder.citySettings?.loadFromCache()
                if (t != null && t.taximeter_price_range_enabled) {
                    val e = SessionHolder.citySettings?.loadFromCache()?.taximeter_price_range_percent ?: 0f
                    if (e > 0) {
                        // Example with e = 0.1 and amount 1234: floor1 = 123. The low bound is
                        // 1111, rounded to the nearest ten as 1110. The high bound is 1357,
                        // rounded to 1360. Both bounds still pass through formatNumber with g.
                        val floor1 = (e * amount).toInt().toDouble()
                        val l1 = floor1.toDouble()
                        val l2 = (amount - floor1).toInt().toDouble()
                        val f5 = ((l2.toFloat() / 10).roundToInt() * 10).toDouble()
                        val l3 = (amount + l1).toInt().toDouble()
                        val f6 = ((l3.toFloat() / 10).roundToInt() * 10).toDouble()
                        builder.append(formatNumber(f5, g, grouping))
                        builder.append('–')
                        builder.append(formatNumber(f6, g, grouping))
                        groupingHandled = true
                    }
                }
            }
            if (!groupingHandled) {
                builder.append('≈')
                builder.append(formatNumber(amount, g, grouping))
            }
        }
        // The builder is empty here when type is NONE, so the plain number is used.
        if (builder.isEmpty()) {
            builder.append(formatNumber(amount, g, grouping))
        }
        // Char 160 is the non-breaking space, which keeps the number and the icon together.
        builder.append(160.toChar())
        builder.append(c?.icon ?: "")
        val g1 = prefix
        if (g1 != null && !g1.isEmpty()) {
            // The prefix goes before everything, including a range or a "≈" sign.
            builder.insert(0, prefix)
        }
        return builder.toString()
    }

    companion object {
        /** Sets the formatter's discount mode, as [type] does. */
        fun setType(formatter: PriceFormatter, type: DiscountMode?) {
            formatter.type = type
        }

        /**
         * Maps the city to a currencyId through the cross-city interactor and finds that id among
         * the cached currencies. A missing entry searches for id 0. Missing settings or no match
         * give null.
         */
        private fun findCurrency(cityId: Int): CurrencyInfo? {
            val entry = CrossCitySettingsHolder.interactor?.getEntry(cityId)
            val code = entry?.currencyId ?: 0
            val settings = SessionHolder.citySettings?.loadFromCache()
            return settings?.currencies?.find { it.id == code }
        }

        @JvmStatic
        fun formatNumber(d: Double, i: Int, z: Boolean): String {
            var i1 = i
            // Fractional values without an explicit scale get two decimals
            if (d - d.toLong() != 0.0 && i1 == 0) i1 = 2
            val s = if (i1 > 0) StringFormatter.concat(
                ".",
                "0".repeat(i1)
            ) else ""
            val format: NumberFormat
            if (z) {
                val decimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault())
                // Only the grouping separator is overridden. The decimal separator still follows
                // the default locale.
                decimalFormatSymbols.groupingSeparator = 160.toChar()
                format = DecimalFormat(StringFormatter.concat("#,###,###,##0", s), decimalFormatSymbols)
            } else {
                format = DecimalFormat(StringFormatter.concat("##0", s))
            }
            // Scaling checks the original i, so the two decimals added for i = 0 never divide d.
            return if (i > 0) {
                format.format(d / Math.pow(10.0, i.toDouble()))
            } else {
                format.format(d)
            }
        }

        @JvmStatic
        fun applyType(e: PriceFormatter, type: DiscountMode) {
            // Unlike setType, this also turns the range back on.
            e.type = type
            e.rangeEnabled = true
        }
    }
}
