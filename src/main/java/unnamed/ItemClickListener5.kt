package unnamed

import android.view.View

/** Click listener for an item view; [action] picks which adapter callback gets the view. */
internal class ItemClickListenerDispose(
    val adapter: OrderListAdapter,
    val viewHolder: OrderViewHolder,
    val action: Int
) :
    View.OnClickListener {
    /**
     * Action 0 edits; every other value goes to the action handler, both with the item view.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> adapter.onEditClick(viewHolder.itemView)
            else -> adapter.onActionClick(viewHolder.itemView)
        }
    }
}
