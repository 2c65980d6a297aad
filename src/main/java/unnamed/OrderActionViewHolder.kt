package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/** A row of the order details action list (DetailsListAdapter kind 0); a tap hands its action to the adapter's host. */
class OrderActionViewHolder(adapter: DetailsListAdapter, view: View) : RecyclerView.ViewHolder(view) {

    val icon: ImageView = view.findViewById(R.id.order_action_icon)
    val title: TextView = view.findViewById(R.id.order_action_title)

    init {
        view.setOnClickListener(ClickListener2(14, adapter, this))
    }
}
