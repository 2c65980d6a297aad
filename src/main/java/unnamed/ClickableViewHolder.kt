/*
 * Wraps a MultiTypeHolder binding whose root must be a ConstraintLayout, and routes clicks on the
 * row to the fragment.
 */
package unnamed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ClickableViewHolder(
    fragment: PairListHolder,
    val binding: MultiTypeHolder,
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    init {
        itemView.setOnClickListener(ClickListener2(19, fragment, this))
    }
}
