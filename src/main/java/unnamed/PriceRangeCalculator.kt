/*
 * Works out a price range around a base price for one city, using that city's tariff settings or
 * fixed defaults when the city is unknown. getBaseRange gives the outer bounds from the city's
 * minimum price and its low and high percentages, each snapped to the price step. getRoundedRange
 * narrows those bounds with factors from the matching price slot, then snaps both ends to the
 * step. Both methods look up the city settings on their own, so they can be called in either
 * order.
 */
package unnamed

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class PriceRangeCalculator(
    val citySettingsInteractor: CitySettingsManager
) {
    fun getRoundedRange(cityId: Int, basePrice: Int): IntRange {
        val city = citySettingsInteractor.getTariffForCity(cityId)
        // Without settings the step defaults to 10, both factors stay 0.5 and the slot loop is
        // skipped.
        val step = city?.priceStep ?: 10

        var factorHigh = 0.5
        var factorLow = 0.5
        var maxForRange = 0

        // the slot with the largest threshold not above the base price supplies the factors
        city?.let {
            for (range in it.slots) {
                // Only slots with a threshold above 0 can win, because maxForRange starts at 0.
                // Ties keep the first slot found.
                if (range.maxValue <= basePrice && range.maxValue > maxForRange) {
                    maxForRange = range.maxValue
                    factorHigh = range.coef2
                    factorLow = range.coef1
                }
            }
        }

        // A zero or negative factor becomes 1.0, which allows a full 100% move either way.
        factorHigh = if (factorHigh <= 0) 1.0 else factorHigh
        factorLow = if (factorLow <= 0) 1.0 else factorLow

        val base = getBaseRange(cityId, basePrice)
        // Each bound takes the tighter of the base range and the factor spread. Example with no
        // settings and base 100: the base range is 10..290, low = max(10, 50) = 50, high =
        // min(290, 150) = 150, giving 50..150.
        val low = max(base.first, basePrice - (basePrice * factorLow).toInt())
        val high = min(base.last, basePrice + (basePrice * factorHigh).toInt())

        return IntRange(
            (low / (if (step > 0) step else 1).toFloat()).roundToInt() * step,
            (high / (if (step > 0) step else 1).toFloat()).roundToInt() * step
        )
    }

    fun getBaseRange(cityId: Int, basePrice: Int): IntRange {
        val city = citySettingsInteractor.getTariffForCity(cityId)
        val min = city?.minPrice ?: 0
        val low = city?.minPriceProc ?: 0f
        val high = city?.maxPriceProc ?: 3f
        val step = city?.priceStep ?: 10

        // Adds one step before rounding, so the lower bound sits about a step above the percentage
        // price. It is then raised to at least the city minimum and re-snapped. Example with
        // defaults and base 100: (0 + 10) / 10 rounds to 1, giving 10.
        var lowPrice = (((basePrice * low).toInt() + step) / (if (step > 0) step else 1).toFloat()).roundToInt() * step
        lowPrice = (max(lowPrice, min) / (if (step > 0) step else 1).toFloat()).roundToInt() * step

        // Subtracts one step from the high percentage price before rounding. Example with defaults
        // and base 100: (300 - 10) / 10 = 29, giving 290.
        val highPrice = ((basePrice * high).toInt() - step) / (if (step > 0) step else 1).toFloat()
        return lowPrice..((highPrice.toDouble().roundToInt()) * step)
    }
}
