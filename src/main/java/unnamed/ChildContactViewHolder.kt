package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * A family member row: name and phone. The more button hands (button, row) to the adapter's
 * listener, which opens the row's popup.
 */
class ChildContactViewHolder(adapter: RateItemsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val titleView: FontableTextView = view.findViewById(R.id.title)
    val subtitleView: FontableTextView = view.findViewById(R.id.subtitle)

    init {
        view.findViewById<View>(R.id.more_button).setOnClickListener {
            (adapter.listener as (Any?, Any?) -> Any?).invoke(it, itemView)
        }
    }
}
