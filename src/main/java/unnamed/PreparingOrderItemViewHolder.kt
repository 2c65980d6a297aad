/*
 * Holds the views of one preparing-order row, looked up once when the holder is built, and routes
 * row clicks, long clicks, and the menu and expand buttons to the adapter through listener
 * objects.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

class PreparingOrderItemViewHolder(adapter: PreparingOrderAdapter2, view: View) : RecyclerView.ViewHolder(view) {
    
    val container: FrameLayout
    val titleView: FontableTextView
    val iconView: ImageView
    val divider: View
    val subtitleView: FontableTextView
    val priceView: FontableTextView
    val expandButton: View
    val menuButton: ImageView
    val footer: View
    
    init {
        // Each lookup is asserted non-null, so a layout missing any of these ids throws when the
        // holder is created.
        container = itemView.findViewById(R.id.container)!!
        titleView = itemView.findViewById(R.id.name)!!
        iconView = itemView.findViewById(R.id.image)!!
        divider = itemView.findViewById(R.id.divider)!!
        subtitleView = itemView.findViewById(R.id.additional_info)!!
        priceView = itemView.findViewById(R.id.price)!!
        expandButton = itemView.findViewById(R.id.expand)!!
        menuButton = itemView.findViewById(R.id.menu_button)!!
        footer = itemView.findViewById(R.id.footer)!!
        
        itemView.setOnClickListener(ClickDispatcher4(adapter, 29))
        itemView.setOnLongClickListener(ItemLongClickListener(adapter, 0))
        // Both buttons share one listener class, told apart by the last argument: 0 for menu, 1
        // for expand.
        menuButton.setOnClickListener(PreparingOrderButtonListener(adapter, this, 0))
        expandButton.setOnClickListener(PreparingOrderButtonListener(adapter, this, 1))
    }
}
