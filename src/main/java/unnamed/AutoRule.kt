package unnamed

/**
 * A row of the tariff list on the tariff picker: whether the tariff can be chosen now, with a copy
 * taken before each update so the list can be diffed against the old rows.
 */
abstract class AutoRule(var enabled: Boolean) {

    /** A new row with the same tariff and the same state. */
    abstract fun copy(): AutoRule

    /** Whether the tariff can be chosen now (the same as [enabled]). */
    var available: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    /** The row's state in the taxi list (TariffsAdapter): selection, price loading, ETA text and prices. */
    var selected: Boolean = false
    var loadingState: Boolean = false
    var durationText: String? = null
    var primaryPrice: String? = null
    var secondaryPrice: String? = null
    var promoInfo: DemandType = DemandType.NO

    /** Whether the row shows the selected look. */
    val conditionType: Boolean get() = hasSelected()

    /** The id of the row's tariff, the list's last tie-break; 0 for a row without one. */
    open val id: Int get() = 0

    /** Takes over the state of [other], leaving the tariff as it is. */
    fun copyStateFrom(other: AutoRule) {
        enabled = other.enabled
        selected = other.selected
        loadingState = other.loadingState
        durationText = other.durationText
        primaryPrice = other.primaryPrice
        secondaryPrice = other.secondaryPrice
        promoInfo = other.promoInfo
    }

    /** Whether one of the row's own choices (such as an option) is selected. */
    open fun hasSelected(): Boolean = false

    open fun onSelectionChanged(selected: Boolean) {}

    override fun equals(other: Any?): Boolean =
        other is AutoRule && other.javaClass == javaClass && other.enabled == enabled &&
            other.selected == selected && other.loadingState == loadingState && other.durationText == durationText &&
            other.primaryPrice == primaryPrice && other.secondaryPrice == secondaryPrice && other.promoInfo == promoInfo

    override fun hashCode(): Int {
        var result = if (enabled) 1231 else 1237
        result = 31 * result + selected.hashCode()
        result = 31 * result + loadingState.hashCode()
        result = 31 * result + (durationText?.hashCode() ?: 0)
        result = 31 * result + (primaryPrice?.hashCode() ?: 0)
        result = 31 * result + (secondaryPrice?.hashCode() ?: 0)
        return 31 * result + promoInfo.hashCode()
    }
}
