/*
 * Holds a row's ivIcon view and sends clicks anywhere on the item to a ClickDispatcher built with
 * the adapter and code 22.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

class PaymentBalanceViewHolder(
    adapter: AddCardAdapter?,
    view: View
) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = itemView.findViewById(R.id.ivIcon)!!

    init {
        itemView.setOnClickListener(ClickDispatcher(adapter, 22))
    }
}
