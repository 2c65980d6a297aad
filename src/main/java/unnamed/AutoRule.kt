package unnamed

/**
 * A row of the tariff list on the tariff picker: whether the tariff can be chosen now, with a copy
 * taken before each update so the list can be diffed against the old rows.
 */
abstract class AutoRule(var enabled: Boolean) {

    /** A new row with the same tariff and the same state. */
    abstract fun copy(): AutoRule

    /** Takes over the state of [other], leaving the tariff as it is. */
    fun copyStateFrom(other: AutoRule) {
        enabled = other.enabled
    }

    /** Whether one of the row's own choices (such as an option) is selected. */
    open fun hasSelected(): Boolean = false

    open fun onSelectionChanged(selected: Boolean) {}

    override fun equals(other: Any?): Boolean =
        other is AutoRule && other.javaClass == javaClass && other.enabled == enabled

    override fun hashCode(): Int = if (enabled) 1231 else 1237
}
