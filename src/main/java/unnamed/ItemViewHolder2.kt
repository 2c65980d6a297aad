/*
 * View holder for an OrderItemsAdapter row that binds three child views and hands the icon click,
 * row click and row long-click to listeners built from the adapter.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

class ItemViewHolder2(
    adapter: OrderItemsAdapter?,
    view: View,
) : RecyclerView.ViewHolder(view) {

    /**
     * Each lookup uses !!, so a layout missing any of these ids fails when the holder is built.
     */
    val textView: FontableTextView = itemView.findViewById(R.id.tv_text)!!
    val secondaryText: FontableTextView = itemView.findViewById(R.id.address_text)!!
    val imageView: ImageView = itemView.findViewById(R.id.ib_find_path)!!

    init {
        imageView.setOnClickListener(ClickListener2(18, adapter, this))
        itemView.setOnClickListener(ClickDispatcher(adapter, 15))
        itemView.setOnLongClickListener(ItemLongClickListener(adapter, 4))
    }
}
