package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Hosts a horizontally scrolling list inside the pickup pager: while the list can still scroll in
 * the drag's direction, the parent pager is kept from taking the gesture. A mostly vertical drag
 * is left to the parents.
 */
class TouchInterceptLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Distance in pixels a touch must travel before it counts as a drag. */
    var touchSlop = 0

    private var initialX = 0f
    private var initialY = 0f

    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    private fun canChildScroll(delta: Float): Boolean {
        val direction = -delta.sign.toInt()
        return child?.canScrollHorizontally(direction) ?: false
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }

    private fun handleInterceptTouchEvent(e: MotionEvent) {
        // A list that cannot scroll either way leaves every gesture to the pager.
        if (!canChildScroll(-1f) && !canChildScroll(1f)) return
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = e.x
                initialY = e.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - initialX
                val dy = e.y - initialY
                // Horizontal movement counts half, so a diagonal drag goes to the vertical parent.
                val scaledDx = dx.absoluteValue * 0.5f
                val scaledDy = dy.absoluteValue
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    if (scaledDy > scaledDx) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(canChildScroll(dx))
                    }
                }
            }
        }
    }
}
