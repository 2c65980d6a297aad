package unnamed

import androidx.recyclerview.widget.RecyclerView

/** A route point row of the route editor; only these rows can be dragged. */
class OrderItemViewHolder(
    val adapter: RouteEditAdapter,
    val binding: RouteItemBinding,
) : RecyclerView.ViewHolder(binding.root)
