package unnamed

import android.view.View
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * Views of a card with two text lines: the card at the root (primary), then the two texts.
 * kind only tells which screen built it.
 */
class TripleViewBinding(
    val primary: CardView,
    val secondary: FontableTextView,
    val tertiary: FontableTextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = primary

    /** The radar ETA card's names: its second view is the secondary time, its third the primary. */
    val secondaryText: FontableTextView get() = secondary
    val primaryText: FontableTextView get() = tertiary
}
