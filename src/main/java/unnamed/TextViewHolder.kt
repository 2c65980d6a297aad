/*
 * A list row holding name and price views, found once by id; a tap goes to a ClickDispatcher built
 * with the DetailsListAdapter and 23.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

class TextViewHolder(rx: DetailsListAdapter, view: View) :
    RecyclerView.ViewHolder(view) {

    val nameView = itemView.findViewById<FontableTextView>(R.id.name)
    val priceView = itemView.findViewById<FontableTextView>(R.id.price)

    init {
        itemView.setOnClickListener(ClickDispatcher(rx, 23))
    }
}
