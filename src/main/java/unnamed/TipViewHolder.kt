/*
 * Holds a route list row whose root is a MaterialCardView; clicks anywhere on the card go to a
 * ClickDispatcher2 that gets the adapter and this holder.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView

class TipViewHolder(val adapter: RouteListAdapter, binding: DelegateHolder) : RecyclerView.ViewHolder(binding.target as MaterialCardView){
    val binding: DelegateHolder = binding

    init {
        itemView.setOnClickListener(ClickDispatcher2(5, adapter, this))
    }
}
