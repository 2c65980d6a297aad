/*
 * View holder whose layout gets a click listener built with the adapter and this holder.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

internal class OrderDetailsHeaderViewHolder(
    val adapter: OrderDetailsAdapter,
    val binding: ViewPairBinding,
) : RecyclerView.ViewHolder(binding.layout) {

    init {
        binding.layout.setOnClickListener(ClickListener2(15, adapter, this))
    }
}
