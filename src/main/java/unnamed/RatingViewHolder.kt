package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.main.OrderStatusView

class RatingViewHolder(val adapter: OrdersAdapter, val binding: ItemOrderCardBinding) : RecyclerView.ViewHolder(binding.card) {

    init {
        // The order type icon acts as the action icon; it is wired only in history mode with a handler set. Otherwise it is
        // removed from layout.
        if (adapter.mode == OrderListMode.ORDERS_HISTORY && adapter.onActionClick != null) {
            // The icon, status view and whole card each get their own listener, tagged 0, 1 and 2.
            binding.orderTypeIcon.setOnClickListener(OrderCardClickListener(this, adapter, 0))
        } else {
            binding.orderTypeIcon.visibility = View.GONE
        }

        if (adapter.onDetailsClick != null) {
            (binding.statusView as OrderStatusView).setOnClickListener(OrderCardClickListener(this, adapter, 1))
        }

        if (adapter.onItemClick != null) {
            itemView.setOnClickListener(OrderCardClickListener(this, adapter, 2))
        }
    }

    fun getItemForView(view: View): TgfOrder? {
        // A detached view or a null recyclerView gives -1. That, an out-of-range position or a
        // non-order item all return null.
        val position = adapter.recyclerView?.getChildAdapterPosition(view) ?: -1
        if (position >= 0) {
            val item = adapter.items.getOrNull(position) as? OrderListItem?
            if (item != null) {
                return item.order
            }
        }

        return null
    }
}
