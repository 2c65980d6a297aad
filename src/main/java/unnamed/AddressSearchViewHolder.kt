package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/** A row of the address search results: type icon, address line and title line. */
class AddressSearchViewHolder(adapter: AddressSearchAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.address_search_icon)
    val title: TextView = view.findViewById(R.id.address_search_title)
    val subtitle: TextView = view.findViewById(R.id.address_search_subtitle)

    init {
        view.setOnClickListener(ClickDispatcher4(adapter, 25))
    }
}
