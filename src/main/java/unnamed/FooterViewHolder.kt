package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/** A carousel row of the order template (tariff, movers, time, payment, promo): icon, title and value. */
class FooterViewHolder(adapter: OrderTemplateAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = itemView.findViewById(R.id.order_option_icon)!!
    val title: TextView = itemView.findViewById(R.id.order_option_title)!!
    val value: TextView = itemView.findViewById(R.id.order_option_value)!!

    init {
        // A click opens the row's editor in the template screen.
        itemView.setOnClickListener(OrderTemplateClickListener(adapter, 0))
    }
}
