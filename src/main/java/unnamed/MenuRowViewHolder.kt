package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/** One row of the profile menu; a tap goes to the adapter's click handler with the row's view. */
class MenuRowViewHolder(adapter: MenuAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView? = view.findViewById(R.id.menu_row_title)
    val iconView: ImageView? = view.findViewById(R.id.menu_row_icon)
    val divider: View? = view.findViewById(R.id.menu_row_divider)
    val badgeView: TextView? = view.findViewById(R.id.menu_row_badge)
    val separator: View? = view.findViewById(R.id.menu_row_separator)

    init {
        view.setOnClickListener { adapter.on_click(it) }
    }
}
