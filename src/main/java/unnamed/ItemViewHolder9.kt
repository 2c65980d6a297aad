package unnamed

import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder9(adapter: ReasonsAdapter, val binding: FeatureRowBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        itemView.setOnClickListener(
            ClickActionListener(
                4,
                adapter,
                this
            )
        )
    }
}
