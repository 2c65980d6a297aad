/*
 * Lets the user reorder route rows by dragging. Only OrderItemViewHolder rows with a valid
 * position can move, and the first row moves only when the adapter's showFooter is set. onMove
 * swaps rows in the activity's adapter and, when allowed, in the presenter's address list. Swipes
 * do nothing, and a dragged row is raised while selected and lowered when released.
 */
package unnamed

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity

class RouteItemTouchCallback(
    private val adapter: RouteEditAdapter,
    private val callback: RouteEditorActivity
) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val adapterPosition = viewHolder.absoluteAdapterPosition
        // Returning 0 blocks dragging for the first row without a footer, for a holder being laid
        // out or removed (NO_POSITION), and for any other holder type.
        if (adapterPosition == 0 && !this.adapter.showFooter || adapterPosition == RecyclerView.NO_POSITION || viewHolder !is OrderItemViewHolder) {
            return 0
        }
        return 196608
    }

    override fun onMove(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = current.absoluteAdapterPosition
        val toPosition = target.absoluteAdapterPosition
        // && binds tighter than ||, so position 0 is allowed only with showFooter. For example,
        // dragging from 2 to 0 with showFooter false returns false and nothing moves.
        if ((fromPosition != 0 && toPosition != 0 || this.adapter.showFooter) && fromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION && current is OrderItemViewHolder && target is OrderItemViewHolder) {
            val absoluteAdapterPosition = current.absoluteAdapterPosition
            val absoluteAdapterPosition2 = target.absoluteAdapterPosition
            // Rows move in the activity's adapter; notifyItemChanged on both positions makes the
            // swapped rows rebind as well as animate.
            val routeAdapter = this.callback.adapter
            routeAdapter?.let {
                Collections.swap(it.items, absoluteAdapterPosition, absoluteAdapterPosition2)
                it.notifyItemMoved(absoluteAdapterPosition, absoluteAdapterPosition2)
                it.notifyItemChanged(absoluteAdapterPosition)
                it.notifyItemChanged(absoluteAdapterPosition2)
            }
            val presenter = this.callback.presenter
            val addresses = presenter.addresses
            // The row at index 0 moves in the address list only if the presenter allows pickup
            // editing. The bounds check skips any index the address list does not have.
            if (presenter.isPickupEditable || (absoluteAdapterPosition != 0 && absoluteAdapterPosition2 != 0)) {
                if (absoluteAdapterPosition >= 0 && absoluteAdapterPosition < addresses.size && absoluteAdapterPosition2 >= 0 && absoluteAdapterPosition2 < addresses.size) {
                    Collections.swap(addresses, absoluteAdapterPosition, absoluteAdapterPosition2)
                }
            }
            // Returning true tells ItemTouchHelper that the move was applied.
            return true
        }
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is OrderItemViewHolder) {
            ViewCompat.setElevation(viewHolder.itemView, 0f)
        }
        super.clearView(recyclerView, viewHolder)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Any state other than 0 lifts the row by 6 dp converted to pixels; clearView sets it back
        // to 0.
        if (actionState != 0 && viewHolder is OrderItemViewHolder) {
            ViewCompat.setElevation(
                viewHolder.itemView,
                DensityUtils.dpToPx(6.0f).toFloat()
            )
        }
    }
}
