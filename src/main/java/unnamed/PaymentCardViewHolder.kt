/*
 * Holds the icon, title, subtitle, action and separator views of one payment card row and wires
 * clicks on the action view to the adapter.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

class PaymentCardViewHolder(
    adapter: AddCardAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val icon = view.findViewById<ImageView>(R.id.ivIcon)
    val titleView = view.findViewById<TextView>(R.id.tvTitle)
    val subtitleView = view.findViewById<TextView>(R.id.tvSubtitle)
    val actionView = view.findViewById<View>(R.id.action)
    val separatorView = view.findViewById<View>(R.id.separator)

    init {
        // The layout must contain the action view; without it this line throws when the holder is
        // built.
        actionView!!.setOnClickListener(ClickListener2(21, adapter, this))
    }
}
