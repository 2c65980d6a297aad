/*
 * Holds a destination row's view; a tap anywhere on the row reaches the listener through a
 * dispatcher created with 10.
 */
package unnamed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class DestinationDotViewHolder(
    val listener: ItemListAdapter2,
    binding: ItemBinding2
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    val binding: ItemBinding2 = binding

    init {
        itemView.setOnClickListener(ClickDispatcher(listener, 10))
    }
}
