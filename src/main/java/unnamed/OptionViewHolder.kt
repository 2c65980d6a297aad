/*
 * Holds one icon-title-value row and, when created, attaches to the row root a ClickListener2
 * built with code 16, the adapter and this holder.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

class OptionViewHolder(
    val adapter: OrderDetailsAdapter,
    val binding: IconTitleValueBinding,
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(ClickListener2(16, adapter, this))
    }
}
