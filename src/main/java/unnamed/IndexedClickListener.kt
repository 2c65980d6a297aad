package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Kind 22 (ItemViewHolder18's action button): hands the row's adapter position to the handler.
 * A row no longer in the adapter (NO_POSITION) is ignored.
 */
class IndexedClickListener(
    private val kind: Int,
    private val handler: (Any?) -> Unit,
    private val holder: RecyclerView.ViewHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) {
            handler(position)
        }
    }
}
