package unnamed

import ru.seltetia.cydera.R

/** Cargo height choice of the tariff filter: a tariff matches when its height lies in (minValue, maxValue]. */
enum class CategoryType(val minValue: Double, val maxValue: Double, val labelRes: Int) {
    ANY(-1.0, Double.MAX_VALUE, R.string.filter_height_any),
    LOW(-1.0, 1.5, R.string.filter_height_low),
    HIGH(1.5, 100.0, R.string.filter_height_high),
}
