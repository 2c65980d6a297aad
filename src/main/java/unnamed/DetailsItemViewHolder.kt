package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/** The icon-and-title rows (view types 0 and 1) of DetailsListAdapter kind 1; a tap goes to its action listener. */
class DetailsItemViewHolder(adapter: DetailsListAdapter, view: View) : RecyclerView.ViewHolder(view) {

    val icon: ImageView = view.findViewById(R.id.details_item_icon)
    val title: TextView = view.findViewById(R.id.details_item_title)

    init {
        view.setOnClickListener(adapter.secondaryCallback as View.OnClickListener?)
    }
}
