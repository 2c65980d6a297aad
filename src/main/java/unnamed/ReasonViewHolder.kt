/*
 * A ReasonsAdapter row whose tap reports its current adapter position to the adapter.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

class ReasonViewHolder(adapter: ReasonsAdapter, val binding: FeatureRowBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        itemView.setOnClickListener { adapter.onItemClick(bindingAdapterPosition) }
    }
}
