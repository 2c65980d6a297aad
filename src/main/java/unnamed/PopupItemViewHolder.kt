/*
 * Holds the icon, title, subtitle and checkbox views of one popup list row. On creation it sets a
 * click listener built from the adapter's popup data and the number 5.
 */
package unnamed

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

class PopupItemViewHolder(adapter: RecyclerViewAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val iconView = itemView.findViewById<ImageView>(R.id.popup_item_icon)
    val titleView = itemView.findViewById<TextView>(R.id.popup_item_title)
    val subtitleView = itemView.findViewById<TextView>(R.id.popup_item_subtitle)
    val badgeView = itemView.findViewById<CheckBox>(R.id.popup_item_counter)

    init {
        // This cast fails at construction if the adapter's data is not an ItemPopup.
        val popup = adapter.data as ItemPopup
        // Every holder made for this adapter gets a listener over the same popup object.
        itemView.setOnClickListener(ClickDispatcher4(popup, 5))
    }
}
