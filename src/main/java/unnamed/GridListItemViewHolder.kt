/*
 * Exposes a grid row's icon, subtitle and title by casting the binding's first, second and third
 * views, and sends each row click to ClickDispatcher kind 6.
 */
package unnamed

import android.widget.ImageView
import ru.seltetia.cydera.ui.view.FontableTextView

class GridListItemViewHolder(
    private val binding: FabGroup,
    val listener: PriceListener
) : SimpleListItemViewHolder(binding.getRoot()) {

    override val icon: ImageView
        get() = binding.firstView as ImageView

    override val subtitle: FontableTextView
        get() = binding.secondView as FontableTextView

    override val title: FontableTextView
        get() = binding.thirdView as FontableTextView

    init {
        itemView.setOnClickListener(ClickDispatcher(this, 6))
    }
}
