/*
 * Data state of one car option, holding availability, fixed, selected and warning flags plus extra
 * minutes.
 */
package unnamed

/**
 * Equality matches options by id alone but still compares every other field, so two different
 * CarOption objects with one id and equal flags are equal.
 */
data class SimpleOptionState(
    val option: CarOption,
    val isAvailable: Boolean,
    val isFixed: Boolean,
    val isSelected: Boolean,
    val showWarning: Boolean,
    val addMinutes: Int
) : OptionBase() {

    // Options are compared by their id only
    override fun equals(other: Any?): Boolean =
        other is SimpleOptionState &&
            option.id == other.option.id &&
            isAvailable == other.isAvailable &&
            isFixed == other.isFixed &&
            isSelected == other.isSelected &&
            showWarning == other.showWarning &&
            addMinutes == other.addMinutes

    /**
     * The printed form begins with "Simple(" instead of the class name.
     */
    override fun toString(): String =
        "Simple(option=" + option + ", isAvailable=" + isAvailable + ", isFixed=" + isFixed +
            ", isSelected=" + isSelected + ", showWarning=" + showWarning + ", addMinutes=" + addMinutes + ")"
}
