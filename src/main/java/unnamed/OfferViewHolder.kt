package unnamed

import androidx.recyclerview.widget.RecyclerView

/** A driver's offer in the radar's auction sheet; confirming hands the driver's id on. */
class OfferViewHolder(val parent: OfferListAdapter, val binding: ActivityBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.confirmButton.setOnClickListener {
            val offer = parent.offers.getOrNull(bindingAdapterPosition) ?: return@setOnClickListener
            parent.onConfirmClick.invoke(offer.driver.id)
        }
    }
}
