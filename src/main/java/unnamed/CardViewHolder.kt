/*
 * Holds the binding of one payment item in a recycler list, and hands clicks on the whole card to
 * a ClickDispatcher built from this holder and the value 11.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView

class CardViewHolder(val adapterOwner: MoversTariffAdapter, itemBinding: PaymentItemBinding) : RecyclerView.ViewHolder(itemBinding.paymentsInteractor as MaterialCardView)
{
    val binding: PaymentItemBinding

    init {
        this.binding = itemBinding
        (this.itemView as MaterialCardView).setOnClickListener(ClickDispatcher(this, 11))
    }
}
