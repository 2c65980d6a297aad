package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.main.OrderStatusView

class RatingViewHolder(private val owner: OrdersAdapter, val binding: ItemOrderCardBinding) : RecyclerView.ViewHolder(binding.card) {

    init {
        // The action icon is wired only in history mode with a handler set. Otherwise it is
        // removed from layout.
        if (owner.mode == OrderListMode.ORDERS_HISTORY && owner.onActionClick != null) {
            // The icon, status view and whole card each get their own listener, tagged 0, 1 and 2.
            binding.actionIcon.setOnClickListener(OrderCardClickListener(this, owner, 0))
        } else {
            binding.actionIcon.visibility = View.GONE
        }

        if (owner.onDetailsClick != null) {
            (binding.statusView as OrderStatusView).setOnClickListener(OrderCardClickListener(this, owner, 1))
        }

        if (owner.onItemClick != null) {
            itemView.setOnClickListener(OrderCardClickListener(this, owner, 2))
        }
    }

    fun getItemForView(view: View): TgfOrder? {
        // A detached view or a null recyclerView gives -1. That, an out-of-range position or a
        // non-order item all return null.
        val position = owner.recyclerView?.getChildAdapterPosition(view) ?: -1
        if (position >= 0) {
            val item = owner.items.getOrNull(position) as? OrderListItem?
            if (item != null) {
                return item.order
            }
        }

        return null
    }
}
