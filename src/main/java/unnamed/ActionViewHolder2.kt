/*
 * Row holder for the details list that looks up its views by id once, when it is built, and
 * attaches a click listener to the multiline_expandable view.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

class ActionViewHolder2(adapter: DetailsListAdapter, view: View) : RecyclerView.ViewHolder(view) {

    val icon = itemView.findViewById<ImageView>(R.id.parameter_status_view)
    val title = itemView.findViewById<TextView>(R.id.value_text)
    val subtitle = itemView.findViewById<TextView>(R.id.label_text)
    val clickableArea = itemView.findViewById<View>(R.id.multiline_expandable)
    val statusView = itemView.findViewById<View>(R.id.clickable_area)

    init {
        // The !! throws if the inflated layout has no multiline_expandable view; the listener
        // receives mode 20, the adapter and this holder.
        clickableArea!!.setOnClickListener(ClickListener2(20, adapter, this))
    }
}
