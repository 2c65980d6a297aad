/*
 * Makes the whole root of a payment item row clickable; a click passes the holder's adapter
 * position to the adapter's onItemClick, and nothing happens when either is null.
 */
package unnamed

import androidx.constraintlayout.widget.ConstraintLayout

class OptionsConflictViewHolder(
    @JvmField val onItemClicked: ItemListAdapter?,
    @JvmField val binding: PaymentItemBinding,
) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    init {
        (binding.root as ConstraintLayout).setOnClickListener { onItemClicked?.onItemClick?.invoke(bindingAdapterPosition) }
    }
}
