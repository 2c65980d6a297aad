package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff callback shared by several lists; [kind] selects the item type and comparison rules.
 */
class DiffCallback(
    val oldItems: List<*>,
    val newItems: List<*>,
    val kind: Int,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * Identity rules per kind: 6 (movers) and unknown kinds use equals, 2 (orders list) matches by
     * order or title, 3 (pickup list) compares address fields, 4 (route editor) compares addresses.
     */
    override fun areItemsTheSame(i: Int, i1: Int): Boolean {
        val oldItem = oldItems.get(i)
        val newItem = newItems.get(i1)
        when (kind) {
            6 -> {
                // Mover rows: the adapter keeps clones, so a row matches only itself.
                val oldEntry = oldItem as MoverItemState
                val newEntry = newItem as MoverItemState
                return oldEntry == newEntry
            }
            2 -> {
                val oldOption = oldItem as OrderListRow
                val newOption = newItem as OrderListRow
                return if (oldOption is OrderListItem && newOption is OrderListItem) {
                    oldOption.order == newOption.order
                } else if (oldOption is IntValueCommand && newOption is IntValueCommand) {
                    oldOption.value == newOption.value
                } else {
                    oldOption.javaClass == newOption.javaClass
                }
            }
            3 -> {
                val oldPlace = oldItem as ListItem
                val newPlace = newItem as ListItem
                // Saved addresses need equal address details and points within 5e-06. Empty
                // favorite rows need the same type. Any other pair of differing classes is different.
                if (oldPlace is FavoriteAddressItem && newPlace is FavoriteAddressItem) {
                    // Coordinates count as equal within a small tolerance
                    if (oldPlace.address.details != newPlace.address.details ||
                        !GeoUtils.isWithinTolerance(oldPlace.address.location, newPlace.address.location, 5e-06)
                    ) {
                        return false
                    }
                } else if (oldPlace is RecentAddressItem && newPlace is RecentAddressItem) {
                    return GeoUtils.isWithinTolerance(oldPlace.address.location, newPlace.address.location, 5e-06)
                } else if (oldPlace is EmptyFavoriteItem && newPlace is EmptyFavoriteItem) {
                    if (oldPlace.type.name != newPlace.type.name || oldPlace.type.code != newPlace.type.code) {
                        return false
                    }
                } else if (oldPlace.javaClass != newPlace.javaClass) {
                    return false
                }
                // Reached by matching saved addresses or empty favorites and by same-class pairs
                // that have no rule of their own.
                return true
            }
            4 -> {
                // Route editor rows: stops (AddressArgument) and the footer (FooterItem).
                return if (oldItem is AddressArgument && newItem is AddressArgument) {
                    oldItem.address == newItem.address
                } else {
                    oldItem!!::class.java == newItem!!::class.java
                }
            }
            else -> return oldItem == newItem
        }
    }

    /**
     * Content checks are coarser than identity. For kinds 3, 4 and the default only the classes
     * are compared, so matching items never rebind.
     */
    override fun areContentsTheSame(i: Int, i1: Int): Boolean {
        val oldItem = oldItems.get(i)
        val newItem = newItems.get(i1)
        return when (kind) {
            6 -> {
                // Mover rows count as unchanged while the help type id stays the same, even if
                // other fields differ.
                (oldItem as MoverItemState).moverItem.type.id == (newItem as MoverItemState).moverItem.type.id
            }
            2 -> {
                val oldOption = oldItem as OrderListRow
                val newOption = newItem as OrderListRow
                if (oldOption is OrderListItem && newOption is OrderListItem) {
                    // Order cards compare by order id. Section titles compare only by class.
                    oldOption.order.orderId == newOption.order.orderId
                } else {
                    oldOption.javaClass == newOption.javaClass
                }
            }
            3 -> (oldItem as ListItem).javaClass == (newItem as ListItem).javaClass
            else -> oldItem!!.javaClass == newItem!!.javaClass
        }
    }
}
