package unnamed

import android.widget.PopupWindow

/**
 * Dismiss listener of the popup windows; kind 0: an [ItemPopup] was closed, so its dismiss callback
 * (set by the screen that opened it) runs.
 */
class PopupDismissListener(val target: Any, val kind: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (kind) {
            0 -> (target as ItemPopup).positioner?.invoke()
        }
    }
}
