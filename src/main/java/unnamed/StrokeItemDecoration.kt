/*
 * Reserves strokeWidth pixels below each item but the last in getItemOffsets and fills that gap
 * with a rect in onDraw; both use isLast to pick the items.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of [strokeWidth] pixels in [color] under every list item but the last, inset by
 * [offsetStart] from the left and [offsetEnd] from the right. StrokeBuilder makes it.
 */
class StrokeItemDecoration(
    private val strokeWidth: Int,
    private val offsetStart: Int,
    private val offsetEnd: Int,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // A view with no adapter position, such as one being removed, counts as last and gets no
        // line; with no adapter the count is 0, so every view counts as last.
        return position == RecyclerView.NO_POSITION || position >= count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (isLast(view, parent)) 0 else strokeWidth)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A colour of 0, fully transparent, draws nothing here, yet getItemOffsets still reserves
        // the gap.
        if (paint.color == 0 || strokeWidth <= 0) return
        val left = parent.paddingLeft + offsetStart
        val right = parent.width - parent.paddingRight - offsetEnd
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            // translationY is added so the line follows its item while item animations move it.
            val top = child.bottom + Math.round(child.translationY)
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + strokeWidth).toFloat(), paint)
        }
    }
}
