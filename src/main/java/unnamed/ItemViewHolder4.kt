package unnamed

import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder4(
    private val adapter: PreparingOrderAdapter,
    private val binding: AuctionRulesBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The same listener type handles both buttons; 0 marks plus and 1 marks minus.
        binding.plus.setOnClickListener(ItemClickListener(adapter, this, 0))
        binding.minus.setOnClickListener(ItemClickListener(adapter, this, 1))
    }
}
