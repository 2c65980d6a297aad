/*
 * Wraps an existing TariffPriceCalculator by copying its fields into the superclass, and adds the
 * original order date. Two instances are equal only when those dates match to the millisecond and
 * the superclass equality also holds.
 */
package unnamed

import java.util.Calendar

class OrderDateCalculation(
    val originCalculationOrderDate: Calendar,
    calculation: TariffPriceCalculator,
) : TariffPriceCalculator(
    calculation.createdAt,
    calculation.calculationOrderDate,
    calculation.calculationType,
    calculation.serviceType,
    calculation.prices,
    calculation.route,
    calculation.error,
) {

    override fun equals(other: Any?): Boolean {
        return other is OrderDateCalculation &&
            other.originCalculationOrderDate.timeInMillis == originCalculationOrderDate.timeInMillis &&
            super.equals(other)
    }
}
