package unnamed

import android.view.View
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.FontableTextView

/** The waiting card of the radar screen: the card, then its details, title and time texts. */
class WaitingCardBinding(
    val kind: Int,
    val card: CardView,
    val detailsText: FontableTextView,
    val titleText: FontableTextView,
    val timeText: FontableTextView,
) : ViewBinding {
    override fun getRoot(): CardView = card
}
