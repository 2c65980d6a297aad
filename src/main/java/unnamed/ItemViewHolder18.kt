/*
 * Looks up a row's title, subtitle, action and footer views once by id. Clicks on the action view
 * go to handler through an IndexedClickListener with index 22 and this holder. A missing id throws
 * NullPointerException at construction.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

class ItemViewHolder18(handler: ItemActionHandler, view: View) : RecyclerView.ViewHolder(view) {

    val titleView: TextView = itemView.findViewById(R.id.tvTitle)!!

    val subtitleView: TextView = itemView.findViewById(R.id.tvSubtitle)!!

    val actionView: View = itemView.findViewById(R.id.ivAction)!!

    val footerView: View = itemView.findViewById(R.id.vFooter)!!

    init {
        actionView.setOnClickListener(IndexedClickListener(22, handler, this))
    }
}
