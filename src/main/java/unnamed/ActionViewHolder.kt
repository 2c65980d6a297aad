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
     * The buttons add or take one step of rent time through the order sheet's interactor (the
     * listener is the order fragment, as RecyclerAdapter requires).
     */
    init {
        (binding.increaseButton as ImageView).setOnClickListener {
            (listener as BaseOrderFragment<*, *>).orderInteractor.changeTrucksCount(true)
        }
        (binding.decreaseButton as ImageView).setOnClickListener {
            (listener as BaseOrderFragment<*, *>).orderInteractor.changeTrucksCount(false)
        }
    }
}
