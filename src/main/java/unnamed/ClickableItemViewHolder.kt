/*
 * Binds a row's image and clickable area, and sends clicks on that area to the adapter through
 * ClickListener2 with this holder as extra.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

class ClickableItemViewHolder(
    adapter: RateItemsAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * Because of the !!, construction throws if the layout lacks either id.
     */
    val image: ImageView = itemView.findViewById(R.id.image)!!
    val clickableView: View = itemView.findViewById(R.id.clickable_view)!!

    init {
        clickableView.setOnClickListener(
            ClickListener2(
                kind = 29,
                target = adapter,
                extra = this
            )
        )
    }
}
