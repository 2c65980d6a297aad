package unnamed

import androidx.recyclerview.widget.RecyclerView

internal class OrderViewHolder(
    val adapter: OrderItemsAdapter,
    val binding: OrdersItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.button.setOnClickListener {
            // adapterPosition may be NO_POSITION (-1); a null order shows no dialog.
            val order = adapter.getOrder(adapterPosition)
            order?.let { adapter.showInfoDialog(it) }
        }
    }
}
