/*
 * Wires one tariff row so that a tap on the action container or anywhere on the row reports that
 * row to the listener.
 */
package unnamed

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class FixedTariffViewHolder(
    val binding: FabGroup,
    val listener: PriceListener
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    /**
     * bindingAdapterPosition is read at tap time, so it follows later moves and may be
     * RecyclerView.NO_POSITION.
     */
    init {
        (binding.actionContainer as FrameLayout).setOnClickListener {
            listener.onTariffSelected(bindingAdapterPosition)
        }
        itemView.setOnClickListener {
            listener.onTariffSelected(bindingAdapterPosition)
        }
    }
}
