/*
 * Holds the cancel-reason menu items and whether progress is shown.
 */
package unnamed

data class CancelOrderReasonState(
    val isProgressVisible: Boolean,
    val reasons: List<MenuItemModel>
)
