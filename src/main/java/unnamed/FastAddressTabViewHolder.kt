/*
 * Holds the image and title views of one tab card, sets the card's width from the adapter's Point
 * and sends its clicks to ClickDispatcher4.
 */
package unnamed

import android.graphics.Point
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.FontableTextView

class FastAddressTabViewHolder(adapter: TabAndPromoAdapter, item_view: View) : RecyclerView.ViewHolder(item_view) {

    val image: ImageView = item_view.findViewById(2131297425)!!

    val title: FontableTextView = item_view.findViewById(2131297695)!!

    init {
        // Width is Point.x divided by 4.6, truncated: an x of 1080 gives 234.
        val cardWidth = ((adapter.inflater as Point).x / 4.6).toInt()

        itemView.layoutParams.width = cardWidth

        itemView.setOnClickListener(ClickDispatcher4(adapter,20))
    }
}
