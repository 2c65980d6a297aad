/*
 * Holds one order template row. A missing view id throws during construction. The remove and add
 * buttons each get a listener with the adapter and their own code, 1 or 2.
 */
package unnamed

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

class RowViewHolder(
    adapter: OrderTemplateAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {

    val titleText: FontableTextView = itemView.findViewById(R.id.orderTemplateText)!!
    val leftButton: ImageView = itemView.findViewById(R.id.orderTemplateRemovePlace)!!
    val rightButton: ImageView = itemView.findViewById(R.id.orderTemplateAddPlace)!!

    init {
        leftButton.setOnClickListener(
            OrderTemplateClickListener(adapter, 1)
        )
        rightButton.setOnClickListener(
            OrderTemplateClickListener(adapter, 2)
        )
    }
}
