/*
 * Places a help hint's container once layout has measured it. Hints whose y lies in the upper half
 * of the screen sit below y by the offset. Others sit above y, moved up by the offset plus the
 * container's measured height.
 */
package unnamed

import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import ru.seltetia.cydera.ui.fragment.HelpHintFragment

class HelpHintLayoutListener(
    private val fragment: HelpHintFragment,
    private val screenSize: Point,
    private val offset: Float,
    private val inflater: LayoutInflater,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregisters first, so later layout passes don't move the hint again.
        fragment.container?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        val data = fragment.hintData
        val halfScreen = (screenSize.y / 2).toFloat()
        if (data.y < halfScreen) {
            fragment.container?.translationY = data.y + offset
        } else {
            // For example, y 1500, offset 20 and height 300 give a translationY of 1180.
            fragment.container?.let { view ->
                view.translationY = data.y - offset - view.measuredHeight
            }
            val context = inflater.context
            fragment.applyTopMargin(fragment.topOffset)
        }
    }
}
