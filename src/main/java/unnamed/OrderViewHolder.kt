package unnamed

import androidx.recyclerview.widget.RecyclerView

internal class OrderViewHolder(
    val adapter: OrderListAdapter,
    val binding: OrdersItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.button.setOnClickListener {
            // adapterPosition may be NO_POSITION (-1); a null order shows no dialog.
            val order = adapter.getOrder(adapterPosition)
            order?.let { adapter.showInfoDialog(it) }
        }
        // The pay button, shown while the order waits for its payment, pays for the row's order.
        binding.actionButton.setOnClickListener {
            adapter.getOrder(adapterPosition)?.let { adapter.on_pay_click(it) }
        }
    }
}
