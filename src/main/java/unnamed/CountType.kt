package unnamed

import ru.seltetia.cydera.R

/** Passenger seats choice of the tariff filter: a tariff matches when it has more than minCount seats. */
enum class CountType(val minCount: Int, val labelRes: Int) {
    ANY(0, R.string.filter_passengers_any),
    MORE_THAN_TWO(2, R.string.filter_passengers_more_than_two),
}
