package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment

/**
 * The touch of the auction price's step buttons (kind 0 the first, 1 the second): a long click
 * (AuctionLongClickListener) repeats the step every 250 ms until the finger lifts or the gesture
 * is cancelled, which stops it here. The event is not consumed, so clicks still arrive.
 */
class TouchListener(private val fragment: MainAuctionFragment, private val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            fragment.sheetState?.cancel(null)
            fragment.sheetState = null
        }
        return false
    }
}
