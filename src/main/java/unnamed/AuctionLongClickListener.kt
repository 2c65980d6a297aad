/*
 * Handles a long click on the auction fragment by replacing the fragment's sheetState job with a
 * new job that repeats every 250 ms, launched through its disposables, then gives haptic feedback.
 */
package unnamed

import android.view.View
import kotlin.time.Duration.Companion.milliseconds
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment

class AuctionLongClickListener(private val fragment: MainAuctionFragment, private val mode: Int): View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        when (mode) {
            0 -> {
                // The old job is cancelled first so that only one periodic job stays stored. Mode
                // 0 repeats AuctionFragmentLambda, and any other mode repeats AuctionTimerLambda.
                fragment.sheetState?.cancel(null)
                fragment.sheetState = fragment.disposables.launchPeriodically(AuctionFragmentLambda(fragment), 250.milliseconds)
                AndroidUtils.performHapticFeedback(v!!)
                return true
            }
            else -> {
                fragment.sheetState?.cancel(null)
                fragment.sheetState = fragment.disposables.launchPeriodically(AuctionTimerLambda(fragment), 250.milliseconds)
                AndroidUtils.performHapticFeedback(v!!)
                return true
            }
        }
    }
}
