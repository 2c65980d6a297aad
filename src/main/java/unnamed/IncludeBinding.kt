package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.seltetia.cydera.ui.view.MMessageBox

/**
 * Views of a pull-to-refresh list (layout fragment_list_orders): the refresh layout at the root,
 * the message box and the list. kind only tells which screen built it.
 */
class IncludeBinding(
    val refreshLayout: SwipeRefreshLayout,
    val messageBox: MMessageBox,
    val recyclerView: RecyclerView,
    val kind: Int
) {
    val root: SwipeRefreshLayout get() = refreshLayout
}
