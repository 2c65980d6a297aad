package unnamed

import java.util.Calendar

class OrderDateCalculation(
    private val originCalculationOrderDate: Calendar,
    calculation: RuleHolder,
) : TariffPriceCalculator(
    calculation.createdAt,
    calculation.orderDate,
    calculation.calculationType,
    calculation.priceCategories,
    calculation.prices,
    calculation.route,
    calculation.extras,
) {

    override fun equals(other: Any?): Boolean {
        // Compares the origin date by instant only; time zone and other Calendar fields are
        // ignored.
        return other is OrderDateCalculation &&
            other.originCalculationOrderDate.timeInMillis == originCalculationOrderDate.timeInMillis &&
            super.equals(other)
    }
}
