package unnamed

import android.widget.LinearLayout
import ru.seltetia.cydera.ui.view.FontableTextView

/** A two-text row (item_rate_items_7e) of the order details list. */
class PairRowBinding(
    val root: LinearLayout,
    val firstView: FontableTextView,
    val secondView: FontableTextView,
    val kind: Int,
)
