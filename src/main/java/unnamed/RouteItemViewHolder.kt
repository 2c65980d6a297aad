/*
 * Holds one route row's container, title and remove button, each looked up by id and required to
 * exist. On creation it routes remove-button and whole-row clicks to the RouteEditCallback through
 * listeners built with fixed codes.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

class RouteItemViewHolder(callback: RouteEditCallback, view: View) : RecyclerView.ViewHolder(view) {
    val container: LinearLayout = itemView.findViewById(R.id.container)!!
    val titleView: FontableTextView = itemView.findViewById(R.id.order_title)!!
    private val removeButton: View = itemView.findViewById(R.id.remove_button)!!

    init {
        removeButton.setOnClickListener(ClickListener2(9, callback, this))
        itemView.setOnClickListener(ClickDispatcher(callback, 23))
    }
}
