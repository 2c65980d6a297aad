package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/**
 * Spacing of the main screen's route list: the first [activeCount] rows are the active orders,
 * the next [editableCount] rows the route being edited; a gap of order_spacing separates the two
 * groups. With either count at 0 no gap is drawn.
 */
class RouteSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
    var editableCount = 0
    var activeCount = 0

    private val spacing = context.resources.getDimensionPixelSize(R.dimen.order_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (activeCount > 0 && editableCount > 0 && position == activeCount) {
            outRect.top = spacing
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }
}
