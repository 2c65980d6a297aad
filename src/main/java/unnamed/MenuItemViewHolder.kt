/*
 * Holds an options row's title, subtitle and checkbox, and sends clicks on the whole row to a
 * ClickDispatcher built from the adapter and 29.
 */
package unnamed

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/**
 * Holder for Menu Item Views.
 */
class MenuItemViewHolder(adapter: OptionsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val titleView = itemView.findViewById<TextView>(R.id.title)
    val subtitleView = itemView.findViewById<TextView>(R.id.subtitle)
    val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)

    init {
        itemView.setOnClickListener(ClickDispatcher(adapter, 29))
    }
}
