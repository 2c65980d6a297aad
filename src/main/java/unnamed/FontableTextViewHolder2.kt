/*
 * Uses the binding's target, cast to FontableTextView, as the RecyclerView item view.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.FontableTextView

class FontableTextViewHolder2(
    val binding: ObjectHolder
) : RecyclerView.ViewHolder(binding.target as FontableTextView) {
}
