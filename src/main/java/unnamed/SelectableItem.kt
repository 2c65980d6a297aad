package unnamed

/**
 * A tariff row of the fastest sheet. selected: the tariff is among the chosen ones; disabled: the
 * calculation offers no car of it; subtitle: the full price when it is above the shown one.
 */
data class SelectableItem(
    val tariff: Tariff,
    val priceText: String,
    val demandType: DemandType?,
    val selected: Boolean,
    val loading: Boolean,
    val disabled: Boolean,
    val subtitle: String?
)
