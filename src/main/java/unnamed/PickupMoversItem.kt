/*
 * Immutable list row for one mover-help option and its price state.
 */
package unnamed

data class PickupMoversItem(
    val type: DriverHelpType,
    val count: Int,
    val isSelected: Boolean,
    val isPricing: Boolean,
    val isEnabled: Boolean,
    val price: String?
) : ListItem()
