/*
 * Wraps a FabGroup binding and, at construction, sends clicks on its button to a ClickListener2
 * given 1, the owning adapter and this holder.
 */
package unnamed

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class BlackListItemViewHolder(
	val owner: ItemListAdapter2,
	val binding: FabGroup
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
	init {
		(binding.button as ImageView).setOnClickListener(ClickListener2(1, owner, this))
	}
}
