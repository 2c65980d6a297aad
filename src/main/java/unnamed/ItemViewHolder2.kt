package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

class ItemViewHolder2(
    cl: OrderItemsAdapter?,
    view: View,
) : RecyclerView.ViewHolder(view) {

    val extraBuffers: FontableTextView = itemView.findViewById(R.id.tv_text)!!
    val secondaryText: FontableTextView = itemView.findViewById(2131297623)!!
    val imageView: ImageView = itemView.findViewById(R.id.ib_find_path)!!

    /**
     * Listeners are set once per holder, not per bind; the image and the row get separate click
     * handlers, and long press goes to the row.
     */
    init {
        imageView.setOnClickListener(ClickListener2(18, cl, this))
        val outerView = itemView
        val lambda = ClickDispatcher(cl, 15)
        outerView.setOnClickListener(lambda)
        val outerView2 = itemView
        val lambda2 = ItemLongClickListener(cl, 4)
        outerView2.setOnLongClickListener(lambda2)
    }
}
