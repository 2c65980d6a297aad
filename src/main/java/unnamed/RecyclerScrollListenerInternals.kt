package unnamed

/*
 * Library-internal kind moved out of RecyclerScrollListener: the scroll listener of RecyclerView's
 * FastScroller (ScrollbarThumbController), which updates the scrollbar thumbs on each scroll. The
 * obfuscated FastScroller is not in the tree and nothing in the app builds this kind. This file
 * stays out of the build (rule 3 on left-out.txt).
 */

import androidx.recyclerview.widget.RecyclerView

fun RecyclerScrollListener.onFastScrollerScrolled(target: Any, recyclerView: RecyclerView, dx: Int, dy: Int) {
                val fastScroller = target as ScrollbarThumbController
                val rvOffset = recyclerView.computeHorizontalScrollOffset()
                val rvOffsetY = recyclerView.computeVerticalScrollOffset()
                val minRange = fastScroller.minScrollbarRange
                val rvOffsetRange = fastScroller.recyclerView.computeVerticalScrollRange()
                val height = fastScroller.viewHeight
                // A scrollbar is needed only when the content is longer than the view and the view
                // is at least minScrollbarRange.
                fastScroller.needVerticalScrollbar = rvOffsetRange - height > 0 && height >= minRange
                val rvRightOffsetRange = fastScroller.recyclerView.computeHorizontalScrollRange()
                val width = fastScroller.viewWidth
                fastScroller.needHorizontalScrollbar = rvRightOffsetRange - width > 0 && width >= minRange
                // state 0: hidden, state 1: visible
                if (fastScroller.needVerticalScrollbar || fastScroller.needHorizontalScrollbar) {
                    if (fastScroller.needVerticalScrollbar) {
                        val h = height.toFloat()
                        // Example: height 1000, offset 500, range 4000 gives (500 + 500) * 1000 /
                        // 4000 = 250.
                        fastScroller.verticalThumbCenterY = ((h / 2.0f + rvOffsetY) * h / rvOffsetRange).toInt()
                        // Integer math: 1000 * 1000 / 4000 = 250; the min keeps the thumb no
                        // taller than the view.
                        fastScroller.verticalThumbHeight = kotlin.math.min(height, height * height / rvOffsetRange)
                    }
                    if (fastScroller.needHorizontalScrollbar) {
                        val w = width.toFloat()
                        fastScroller.horizontalThumbCenterX = ((w / 2.0f + rvOffset) * w / rvRightOffsetRange).toInt()
                        fastScroller.horizontalThumbWidth = kotlin.math.min(width, width * width / rvRightOffsetRange)
                    }
                    // Only states 0 and 1 switch to visible; any other state is left as it is.
                    if (fastScroller.state == 0 || fastScroller.state == 1) {
                        fastScroller.setState(1)
                    }
                } else if (fastScroller.state != 0) {
                    fastScroller.setState(0)
                }
}
