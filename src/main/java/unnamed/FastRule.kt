package unnamed

/** One "in_time" rule of the nearest-cars reply: a car reaches the city point in [time] for [cost]. */
data class FastRule(val cost: Int, val time: Int)
