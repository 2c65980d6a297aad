/*
 * Row holder that sends a tap on the root layout to owner.listener.onItemClicked and a long press
 * to processErrorDialog, each with the pressed view.
 */
package unnamed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder3(
    val owner: PreparingOrderAdapter,
    val binding: BlackListBinding,
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    init {
        with(binding) {
            val rootLayout = root as ConstraintLayout

            // handle click
            rootLayout.setOnClickListener { view ->
                owner.listener.onItemClicked(view)
            }

            rootLayout.setOnLongClickListener { view ->
                owner.listener.processErrorDialog(view)
                // Returning true marks the long press as consumed.
                true
            }
        }
    }
}
