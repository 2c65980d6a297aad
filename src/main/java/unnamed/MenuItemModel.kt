/*
 * Holds one menu entry's id, its text, an optional icon resource and whether it is selected.
 */
package unnamed

class MenuItemModel(
    val itemId: Int,
    val text: String,
    val iconRes: Int?,
    val selected: Boolean
)
