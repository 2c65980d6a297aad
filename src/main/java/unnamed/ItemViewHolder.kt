/*
 * Binds a chip item and sends clicks on its root view to ClickDispatcher4, together with the
 * adapter and 9.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(
    val adapter: PriceChipAdapter,
    val binding: ChipItemBinding
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(ClickDispatcher4(adapter, 9))
    }
}
