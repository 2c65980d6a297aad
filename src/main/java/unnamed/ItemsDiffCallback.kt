package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff of the courier-delivery points: a row stays the same point while its number does, and it
 * is redrawn when any of its fields changed. [kind] names the list (5 is the delivery sheet).
 */
class ItemsDiffCallback(
    val oldItems: List<OrderDeliveryItem>,
    val newItems: List<OrderDeliveryItem>,
    val kind: Int,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].number == newItems[newItemPosition].number

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
