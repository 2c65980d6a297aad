/*
 * View holder for a card item whose clicks go through a ClickDispatcher bound to this holder.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView

internal class PriceVariantItemViewHolder(
    binding: TaggedDelegate,
    onItemClick: CallbackDispatcher3
) : RecyclerView.ViewHolder(binding.root as MaterialCardView) {

    /**
     * Exposes the constructor's callback for the click dispatcher.
     */
    val onItemClick: Function1<*, *> = onItemClick

    init {
        itemView.setOnClickListener(ClickDispatcher(this, 9))
    }

}
