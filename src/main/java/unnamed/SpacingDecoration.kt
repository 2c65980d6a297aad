package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between the columns of a RecyclerAdapter's grid-mode rows: each grid row gets half the
 * gap on the side that faces its neighbour; full-width rows get none.
 */
class SpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val halfGap = context.resources.displayMetrics.density.times(4f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? RecyclerAdapter ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val index = adapter.getHeaderPosition(position)
        if (index < 0) return
        val columns = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 2
        val column = index % columns
        outRect.left = if (column == 0) 0 else halfGap
        outRect.right = if (column == columns - 1) 0 else halfGap
        outRect.top = halfGap
        outRect.bottom = halfGap
    }
}
