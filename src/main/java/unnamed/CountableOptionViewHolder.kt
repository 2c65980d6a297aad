/*
 * Wires a countable option row's buttons to the adapter with this holder: plus passes code 0,
 * minus code 1.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

class CountableOptionViewHolder(
    val adapter: PreparingOrderAdapter,
    val binding: CountableOptionBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.plusButton.setOnClickListener(ItemClickListener(adapter, this, 0))
        binding.minusButton.setOnClickListener(ItemClickListener(adapter, this, 1))
    }
}
