package unnamed

import androidx.recyclerview.widget.RecyclerView

/** Holds a label/value row of the order details list. */
class DetailRowViewHolder(val binding: PairRowBinding) : RecyclerView.ViewHolder(binding.root)
