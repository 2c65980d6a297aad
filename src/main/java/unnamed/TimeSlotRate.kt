package unnamed

/**
 * One auction chance slot: from a base price of [maxValue] up, the price range runs from
 * [coef1] below to [coef2] above the base price (as fractions of it).
 */
data class TimeSlotRate(val maxValue: Int, val coef1: Double, val coef2: Double)
