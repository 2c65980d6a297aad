/*
 * Creates the chip's row holder and wires its checked-state changes to the adapter.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

class ChipViewHolder(rateItemsAdapter: RateItemsAdapter, val binding: ChipItemBinding) : RecyclerView.ViewHolder(binding.chip) {
    init {
        binding.chip.setOnCheckedChangeListener(CheckChangeListener(rateItemsAdapter, this))
    }
}
