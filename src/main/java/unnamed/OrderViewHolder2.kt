package unnamed

import androidx.constraintlayout.widget.ConstraintLayout

class OrderViewHolder2(
    @JvmField val onItemClicked: ItemListAdapter?,
    @JvmField val binding: PaymentItemBinding,
) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.rootView as ConstraintLayout) {

    /**
     * The whole row is clickable, and clicks are forwarded to onItemClicked, which may be null.
     */
    init {
        (binding.rootView as ConstraintLayout).setOnClickListener(ClickListenerLambda(13, onItemClicked, this))
    }
}
