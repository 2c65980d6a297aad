package unnamed

class ReferenceTariffGroup(
    private val auto: ReferenceTariffVH,
    enabled: Boolean
) : AutoRule(enabled) {

    val items: List<OptionState> = auto.options as List<OptionState>

    /** The reference tariff this group shows. */
    val tariff: ReferenceTariffVH get() = auto

    /** The same reference tariff under the name the row click handlers (CallbackDispatcher2 kind 6, CallbackDispatcher4 kind 2) read. */
    val tariffInfo: ReferenceTariffVH get() = auto

    override val id: Int get() = auto.tariff().id

    /**
     * The copy shares the same auto and takes over this instance's state.
     */
    override fun copy(): AutoRule {
        val ac = ReferenceTariffGroup(auto, enabled)
        ac.copyStateFrom(this)
        return ac
    }

    override fun hasSelected(): Boolean {
        // False for an empty options list.
        return items.any { it.enabled }
    }

    override fun onSelectionChanged(selected: Boolean) {
    }

    override fun equals(other: Any?): Boolean {
        // Equality compares the base state plus the options list.
        return super.equals(other) && other is ReferenceTariffGroup && other.items == items
    }

    override fun hashCode(): Int {
        var r = super.hashCode()
        r = r * 31 + items.hashCode()
        return r
    }
}
