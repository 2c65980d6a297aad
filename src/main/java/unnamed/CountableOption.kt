package unnamed

/**
 * An option ordered in a number of units ("options_b"): its id (offset by 1000), the option and
 * the allowed count range.
 */
data class CountableOption(val id: Int, val option: CarOption, val minCount: Int, val maxCount: Int)
