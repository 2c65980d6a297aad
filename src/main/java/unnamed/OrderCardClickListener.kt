package unnamed

import android.view.View

/**
 * Clicks on an order card: kind 0 the action icon (with the clicked view, the popup anchor), 1 the status view, any
 * other the whole card. A click on a view that no longer shows an order does nothing.
 */
class OrderCardClickListener(
    private val holder: RatingViewHolder,
    private val adapter: OrdersAdapter,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val order = holder.getItemForView(holder.itemView) ?: return
        when (kind) {
            0 -> adapter.onActionClick?.invoke(order, view)
            1 -> adapter.onDetailsClick?.invoke(order)
            else -> adapter.onItemClick?.invoke(order)
        }
    }
}
