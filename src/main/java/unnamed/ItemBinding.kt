package unnamed

import androidx.recyclerview.widget.RecyclerView

/** A switch row of PreparingOrderAdapter: a click and a long press hand the row's view to the adapter's listeners. */
class ItemBinding(
    val adapter: PreparingOrderAdapter,
    val binding: OptionItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener { adapter.on_click(itemView) }
        binding.root.setOnLongClickListener {
            adapter.on_long_click(itemView)
            true
        }
    }
}
