/*
 * Decorates a RecyclerView in one of two modes chosen by kind. In kind 1, items are grouped by
 * consecutive equal itemIdAt values. getItemOffsets reserves room above each group's first item,
 * and onDraw draws that group's header there. The topmost header is pinned to the top edge until
 * the next group's header pushes it up. Header views are built once per header id and cached.
 * Other kinds draw lines for a keyline list over a carousel.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.carousel.CarouselLayoutManager
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

// kind 0 draws carousel keylines, kind 1 draws sticky section headers
class StickyHeaderDecoration(val kind: Int) : RecyclerView.ItemDecoration() {
    // Paint for kind 0, cache of header view holders by header id for kind 1
    var paintOrHeaderCache: Any? = null
    // Keylines for kind 0, header adapter for kind 1
    var items: Any? = null

    /**
     * Only kinds other than 1 get a Paint and an empty immutable keyline list here. For kind 1,
     * the caller must set both fields before the first layout, or the casts below throw.
     */
    init {
        when (kind) {
            1 -> {}
            else -> {
                val paint = Paint()
                paintOrHeaderCache = paint
                items = Collections.unmodifiableList(ArrayList<Any>())
                paint.strokeWidth = 5.0f
                paint.color = -65281
            }
        }
    }

    /**
     * Returns the cached holder for item i's header id, or builds one. Building inflates the view,
     * sets its background, and picks the title by whether the id is 0. It then measures and lays
     * the view out so its height is known before drawing.
     */
    fun getHeaderViewHolder(view: RecyclerView, i: Int): RecyclerView.ViewHolder {
        val adapter = items as RateItemsAdapter
        val headerId = adapter.itemIdAt(i)
        // The adapter's listener must be a SelectCityActivity; it serves as the inflation and
        // resource context.
        val context: Context = adapter.listener as SelectCityActivity
        val cache = paintOrHeaderCache as HashMap<Long, RecyclerView.ViewHolder>
        if (cache.containsKey(headerId)) {
            return cache.get(headerId)!!
        } else {
            val headerView = LayoutInflater.from(context).inflate(2131492978, view, false)
            headerView.setBackgroundColor(context.getColor(2131099789))
            val holder = HeaderViewHolder(headerView)
            val itemView = holder.itemView
            (itemView as? FontableTextView)?.text = context.getString(if (adapter.itemIdAt(i) == 0L) 2131887780 else 2131887778)
            // Width is fixed to the RecyclerView's width. Height mode 0 is UNSPECIFIED, so the
            // header takes the height its content and layout params ask for.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(
                view.measuredHeight,
                0
            )
            val paddingLeft: Int = view.paddingLeft
            // Subtracting padding makes a MATCH_PARENT header fit inside the RecyclerView's
            // padding.
            val childWidthSpec = ViewGroup.getChildMeasureSpec(
                widthSpec,
                paddingLeft + view.paddingRight,
                itemView.layoutParams.width
            )
            val paddingTop: Int = view.paddingTop
            val childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec, paddingTop + view.paddingBottom,
                itemView.layoutParams.height
            )
            itemView.measure(childWidthSpec, childHeightSpec)
            // Laying out at the origin only fixes the size; onDraw places the header by
            // translating the canvas.
            itemView.layout(0, 0, itemView.measuredWidth, itemView.measuredHeight)
            cache.put(headerId, holder)
            return holder
        }
    }

    /**
     * In kind 1, only the first item of each group gets a top offset equal to its header's height.
     * Unbound views and items with id -1 get none. Example: ids 0, 0, 1 give offsets h0, 0, h1.
     */
    override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        when (this.kind) {
            1 -> {
                val position = recyclerView.getChildAdapterPosition(view)
                val headerHeight = if (position != -1 && (items as RateItemsAdapter).itemIdAt(position) != -1L) {
                    val adapter = items as RateItemsAdapter
                    if (position == 0 || adapter.itemIdAt(position - 1) != adapter.itemIdAt(position)) {
                        this.getHeaderViewHolder(recyclerView, position).itemView.height
                    } else {
                        0
                    }
                } else {
                    0
                }
                rect.set(0, headerHeight, 0, 0)
            }
            else -> super.getItemOffsets(rect, view, recyclerView, state)
        }
    }

    override fun onDraw(canvas: Canvas, recyclerView: RecyclerView, state: RecyclerView.State) {
        when (this.kind) {
            0 -> {
                val paint = paintOrHeaderCache as Paint
                // Set from a dimension resource on every draw, replacing the 5 px set in init.
                paint.strokeWidth =
                    recyclerView.getResources().getDimension(2131165836)
                // blendARGB with ratio 0.0 returns its first colour unchanged, so every line uses
                // that colour.
                for (keyline in this.items as List<*>) {
                    paint.color =
                        androidx.core.graphics.ColorUtils.blendARGB(-65281, -16776961, 0.0f)
                    // Both branches draw at coordinate 0 on one axis; isHorizontal() decides which pair of bounds
                    // values spans the other.
                    if ((recyclerView.getLayoutManager() as CarouselLayoutManager).isHorizontal()) {
                        canvas.drawLine(
                            0.0f,
                            recyclerView.paddingTop.toFloat(),
                            0.0f,
                            (recyclerView.height - recyclerView.paddingBottom).toFloat(),
                            paint
                        )
                    } else {
                        canvas.drawLine(
                            recyclerView.paddingLeft.toFloat(),
                            0.0f,
                            (recyclerView.width - recyclerView.paddingRight).toFloat(),
                            0.0f,
                            paint
                        )
                    }
                }
            }
            else -> {
                // Walks the children in index order and draws a header only for the first child of
                // each header id. Because lastHeaderId starts at -1, the first valid child always
                // gets one.
                val adapter = items as RateItemsAdapter
                val childCount = recyclerView.getChildCount()
                var lastHeaderId: Long = -1L
                for (index in 0..childCount - 1) {
                    val child = recyclerView.getChildAt(index)
                    val position = recyclerView.getChildAdapterPosition(child)
                    if (position != -1 && adapter.itemIdAt(position) != -1L) {
                        val headerId = adapter.itemIdAt(position)
                        if (headerId != lastHeaderId) {
                            val header = this.getHeaderViewHolder(recyclerView, position).itemView
                            canvas.save()
                            val left = child.left
                            val headerHeight = header.height
                            // By default the header sits just above its child, so for a child near
                            // the top this is negative.
                            var top = child.getY().toInt() - headerHeight
                            // Only the first child's header sticks; it scans later children for
                            // the first one with a different header id.
                            if (index == 0) {
                                val count = recyclerView.getChildCount()
                                val currentHeaderId = adapter.itemIdAt(position)
                                var found = false
                                var next = 1
                                // The next section's header pushes the pinned header up
                                while (next < count && !found) {
                                    val nextPosition = recyclerView.getChildAdapterPosition(
                                        recyclerView.getChildAt(
                                            next
                                        )
                                    )
                                    if (nextPosition != -1) {
                                        if (adapter.itemIdAt(nextPosition) != currentHeaderId) {
                                            // This is where this header must sit so its bottom
                                            // meets the next group's header. Example: next child
                                            // at y 120, next header 50 and this header 40 give 120
                                            // - 90 = 30.
                                            val nextTop = recyclerView.getChildAt(next).getY()
                                                .toInt() - (this.getHeaderViewHolder(recyclerView, nextPosition).itemView.height + headerHeight)
                                            // A negative nextTop means the next header is pushing
                                            // this one off the top, so it follows. Otherwise the
                                            // header is clamped to y 0. Example: top -20 with
                                            // nextTop 30 gives 0.
                                            top =
                                                if (nextTop < 0) {
                                                    nextTop
                                                } else {
                                                    Math.max(0, top)
                                                }
                                            found = true
                                        }
                                        next = next + 1
                                        continue
                                    } else {
                                        next = next + 1
                                        continue
                                    }
                                }
                                // With no other group on screen, the header simply sticks at y 0
                                // unless its child sits lower.
                                if (!found) {
                                    top = Math.max(0, top)
                                }
                            }
                            canvas.translate(left.toFloat(), top.toFloat())
                            header.setTranslationX(left.toFloat())
                            header.setTranslationY(top.toFloat())
                            header.draw(canvas)
                            canvas.restore()
                            lastHeaderId = headerId
                        }
                    }
                }
            }
        }
    }
}
