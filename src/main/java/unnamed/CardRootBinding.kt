package unnamed

import android.view.View
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding

/** A card layout whose code reads only the card itself; kind tells which screen built it. */
class CardRootBinding(
    val card: CardView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = card
}
