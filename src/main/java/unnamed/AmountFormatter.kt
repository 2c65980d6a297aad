/*
 * Turns an integer amount into display text for a country: the country's callingCode sets the
 * number of fraction digits, the amount is divided by ten to that power, and the result is
 * formatted with digit groups split by a narrow no-break space. The separator and the country icon
 * are then appended. formatPrice and formatPriceInCurrency only choose the Country from
 * CitySettingsCache, using current or per-city settings, and pass it to formatAmount. formatAmount
 * can then wrap the text in one of two taximeter templates, chosen by DiscountMode. DecimalFormat
 * objects are built lazily and kept in one HashMap shared by all calls.
 */
package unnamed

import android.content.Context
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class AmountFormatter(private val context: Context, val currencyHelper: CitySettingsCache) {
    /**
     * Keyed by callingCode plus "s", so each distinct digit count builds its DecimalFormat once
     * and reuses it afterwards.
     */
    private val formatCache: HashMap<String, DecimalFormat> = HashMap()
    private val groupingSeparator = '\u202f'
    /** The narrow no-break space between an amount and its currency icon. */
    val separator: Char get() = groupingSeparator
    private val stringProvider: ResourceProviders = ResourceProviders

    fun formatPrice(value: Int): String {
        return formatAmount(value, currencyHelper.getCurrentSettings(), DiscountMode.NONE)
    }

    fun formatPriceInCurrency(value: Int, cityId: Int, taximeterType: DiscountMode): String {
        return formatAmount(value, currencyHelper.getCitySettings(cityId), taximeterType)
    }

    fun formatAmount(value: Int, country: Country?, discountMode: DiscountMode): String {
        val text: String
        if (country != null) {
            val callingCode = country.callingCode
            val formatKey = "${callingCode}s"
            var decimalFormat = formatCache[formatKey]
            val sep = groupingSeparator
            if (decimalFormat == null) {
                // Example: callingCode 2 gives the pattern "#,###,###,##0.00", while 0 or a
                // negative count adds no fraction part.
                val decimalPart = if (callingCode > 0) StringFormatter.concat(".", "0".repeat(callingCode)) else ""
                val symbols = DecimalFormatSymbols(Locale.getDefault())
                symbols.groupingSeparator = sep
                decimalFormat = DecimalFormat(StringFormatter.concat("#,###,###,##0", decimalPart), symbols)
                formatCache[formatKey] = decimalFormat
            }
            val raw: String = if (callingCode > 0) {
                // Example: value 12345 with callingCode 2 becomes 123.45 before formatting; the
                // decimal mark comes from the default locale's symbols.
                val scaled = value.toDouble() / Math.pow(10.0, callingCode.toDouble())
                decimalFormat.format(scaled)
            } else {
                decimalFormat.format(value)
            }
            text = "$raw$sep${country.icon}"
        } else {
            // Without a country, the bare integer is used, with no grouping, separator or icon.
            text = value.toString()
        }

        // Branches on the enum ordinal: 0 returns the text unchanged, and 1 or 2 fill the first or
        // second taximeter template with it.
        return when (discountMode.ordinal) {
            0 -> text
            1 -> (stringProvider.firstTaximeterTemplate.value as FormattedText).format(context, text)
            2 -> (stringProvider.secondTaximeterTemplate.value as FormattedText).format(context, text)
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
