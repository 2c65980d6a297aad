package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/** A settings row: icon, title, optional value below it, and a divider; a tap goes to the adapter. */
class TitledItemHolder(adapter: SettingsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.titled_item_icon)
    val title: TextView = view.findViewById(R.id.titled_item_title)
    val subtitle: TextView = view.findViewById(R.id.titled_item_subtitle)
    val divider: View = view.findViewById(R.id.titled_item_divider)

    init {
        view.setOnClickListener(ClickDispatcher4(adapter, 2))
    }
}
