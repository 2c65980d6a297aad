package unnamed

import androidx.recyclerview.widget.GridLayoutManager
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment

/**
 * Span sizes of the order sheet's list: a grid-mode row (RecyclerAdapter.isHeaderAt) takes one
 * column, every other row the full width (4 columns in landscape, 2 otherwise).
 */
class OrderSpanSizeLookup(val fragment: MainOrderFragment, val isTablet: Boolean) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (fragment.adapter?.isHeaderAt(position) == true) 1 else if (isTablet) 4 else 2
}
