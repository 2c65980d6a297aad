/*
 * Binds a plain list-item layout to the shared list-item holder: icon, title, subtitle and an
 * action text view come from the binding, and clicks on the whole row go through a ClickDispatcher
 * built with this holder.
 */
package unnamed

import android.widget.ImageView
import ru.seltetia.cydera.ui.view.FontableTextView

class PlainListItemViewHolder(val binding: ItemBinding2, val listener: PriceListener) : SimpleListItemViewHolder(binding.getRoot()) {

    init {
        itemView.setOnClickListener(ClickDispatcher(this, 7))
    }

    override val icon: ImageView
        get() = binding.viewIvIcon

    override val title: FontableTextView
        get() = binding.viewTvTitle

    override val subtitle: FontableTextView
        get() = binding.viewTvSubtitle

    val actionView: FontableTextView
        get() = binding.viewTvAction
}
