package unnamed

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ActionViewHolder(
    binding: ItemBinding2,
    val listener: PriceListener
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    val binding: ItemBinding2 = binding
    /**
     * Both colors are resolved once per holder, when it is built.
     */
    val colorDefault = itemView.getContext().getColor(2131099784)
    val colorAccent = itemView.getContext().getColor(2131100400)

    /**
     * Both buttons use ActionClickListener2 bound to this holder: increase passes 0, decrease
     * passes 1.
     */
    init {
        (binding.increaseButton as ImageView).setOnClickListener(ActionClickListener2(this, 0))
        (binding.decreaseButton as ImageView).setOnClickListener(ActionClickListener2(this, 1))
    }
}
