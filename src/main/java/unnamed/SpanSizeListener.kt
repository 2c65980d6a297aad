package unnamed

import androidx.recyclerview.widget.GridLayoutManager
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment

/**
 * Span sizes of the auction sheet's two-column options list: a grid-mode row
 * (RecyclerAdapter.isHeaderAt) takes one column, every other row the full width.
 */
class SpanSizeListener(val fragment: MainAuctionFragment, val kind: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (fragment.optionsAdapter?.isHeaderAt(position) == true) 1 else 2
}
