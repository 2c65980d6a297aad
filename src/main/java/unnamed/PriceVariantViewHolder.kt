/*
 * Holds a price variant card's binding and sends taps anywhere on the card to a ClickDispatcher
 * built with this holder and 8.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView

class PriceVariantViewHolder(
    @JvmField val binding: FabGroup,
    onItemClick: CallbackDispatcher3
) : RecyclerView.ViewHolder(binding.root as MaterialCardView) {
    @JvmField
    val onItemClick: Function1<*, *> = onItemClick

    init {
        itemView.setOnClickListener(ClickDispatcher(this, 8))
    }
}
