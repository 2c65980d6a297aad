package unnamed

import android.graphics.Point
import android.view.View

/**
 * A tooltip shown in a [PopupHelper] under its anchor view. Beside a pager it is moved back under
 * the anchor after page changes (PageSelectionListener kind 2), and a timer message closes it
 * (UiMessageHandler kind 2).
 */
class TooltipBuilder(val popupHelper: PopupHelper, val anchor: View) {

    fun show() {
        popupHelper.show(anchor, anchorPoint())
    }

    /** Moves a showing tooltip under the anchor's current place; [force] as in PopupWindow.update. */
    fun update(force: Boolean) {
        val window = popupHelper.popupWindow ?: return
        if (!window.isShowing) return
        val point = anchorPoint()
        window.update(point.x, point.y, -1, -1, force)
    }

    private fun anchorPoint(): Point {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        return Point(location[0], location[1] + anchor.height)
    }
}
