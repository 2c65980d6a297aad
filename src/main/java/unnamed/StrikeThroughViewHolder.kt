/*
 * Wraps a card row whose text view gets the strike-through paint flag once, in init, so any text
 * later bound to it is drawn struck through.
 */
package unnamed

import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.ui.view.FontableTextView

class StrikeThroughViewHolder(
    val owner: MoversAdapter?,
    val binding: FabGroup
) : RecyclerView.ViewHolder(binding.b as MaterialCardView) {
    init {
        val itemBinding = binding.d as ItemTemplateContentBinding
        val textView = itemBinding.f as FontableTextView
        textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
