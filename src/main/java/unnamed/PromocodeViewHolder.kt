package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * The promocode row of PaymentAdapter. A tap on the field, or on the forward icon while no code is
 * applied, hands the row's position to the adapter's onSelectPromocode; the close icon shown while
 * a code is applied calls onClearPromocode.
 */
class PromocodeViewHolder(
    val adapter: PaymentAdapter,
    val binding: ItemPromocodeBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.promocodeInput.setOnClickListener { adapter.onSelectPromocode(absoluteAdapterPosition) }
        binding.endIconLayout.setEndIconOnClickListener {
            if (adapter.preparingOrderInteractor.orderDraft.promo != null) {
                adapter.onClearPromocode()
            } else {
                adapter.onSelectPromocode(absoluteAdapterPosition)
            }
        }
    }
}
