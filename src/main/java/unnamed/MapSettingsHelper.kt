package unnamed

import android.os.Handler
import android.widget.TextView
import ru.seltetia.cydera.ui.screens.main.MainActivity

/**
 * The promo tooltip of the main screen (PromoTooltipCoroutine): its popup, the side of the anchor
 * it points from, its text and how long it stays before closing itself.
 */
class MapSettingsHelper(val activity: MainActivity) {
    lateinit var popup: CustomPopupWindow
    var gravity: TooltipGravity = TooltipGravity.LEFT
    var textView: TextView? = null
    /** 0 or less keeps the tooltip until it is closed. */
    var timeoutMs: Long = 0L
    var handler: Handler? = null

    fun close() {
        handler?.removeMessages(0)
        if (popup.isShowing) popup.dismiss()
    }
}
