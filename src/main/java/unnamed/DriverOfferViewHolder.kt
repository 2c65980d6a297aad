/*
 * Holds one list row's binding and sends taps on the whole row to a ClickDispatcher2 that is given
 * the adapter and this holder.
 */
package unnamed

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class DriverOfferViewHolder(
    val adapter: ViewTypeAdapter?,
    val binding: RadioItemBinding
) : RecyclerView.ViewHolder(binding.root as LinearLayout) {

    init {
        itemView.setOnClickListener(ClickDispatcher2(4, adapter, this))
    }
}
