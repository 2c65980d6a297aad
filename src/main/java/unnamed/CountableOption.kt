package unnamed

/**
 * An option ordered in a number of units ("options_b"): its id (offset by 1000), the option and
 * the allowed count range. It is a CarOption of its own, so it is listed beside the plain options.
 */
class CountableOption(id: Int, val option: CarOption, minCount: Int, maxCount: Int) : CarOption(
    id, option.categoryId, option.name, option.description, option.price, minCount, maxCount,
    option.disabledTypesAutoIds, option.allowedTypesAutoIds, option.conflictdOptionsIds,
    option.required, option.selectable
) {
    /** The count the option starts with: its minimum. */
    val defaultCount: Int get() = minCount

    /** The allowed count range, as the options screen steps through it. */
    val min: Int get() = minCount

    val max: Int get() = maxCount
}

/** The name the options screen uses for it. */
typealias CountableCarOption = CountableOption
