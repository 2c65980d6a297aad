package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff callback shared by several lists besides those of [DiffCallback]; [kind] selects the item
 * type. 1: chat messages, the same message by class and id, unchanged while equal. 7: the options
 * sheet's rows, the same option by id, unchanged while equal. Any other kind (2, the fastest-tariff cards)
 * compares the items by equals.
 */
class DiffCallback2(
    val oldItems: List<*>,
    val newItems: List<*>,
    val kind: Int,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return when (kind) {
            1 -> oldItem is ChatMessage && newItem is ChatMessage &&
                oldItem.javaClass == newItem.javaClass && oldItem.id == newItem.id
            7 -> optionId(oldItem) == optionId(newItem)
            else -> oldItem == newItem
        }
    }

    /** The option of a row of the options sheet (SimpleOptionState, Countable) or an option itself. */
    private fun optionId(item: Any?): Int? = when (item) {
        is SimpleOptionState -> item.option.id
        is Countable -> item.option.id
        is CarOption -> item.id
        else -> null
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
