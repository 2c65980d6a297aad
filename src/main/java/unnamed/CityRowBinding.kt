package unnamed

import android.view.View
import android.widget.FrameLayout
import ru.seltetia.cydera.ui.view.FontableTextView

/** The found-city row (item_rate_items_70): a leading view, the subtitle and the title. */
class CityRowBinding(
    val kind: Int,
    val root: FrameLayout,
    val leadingView: View,
    val subtitleView: FontableTextView,
    val titleView: FontableTextView,
)
