package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Clicks on the radar's auction sheet. Kind 0 is the header label, which opens a collapsed sheet
 * and collapses an open one; kind 1 (end icon) raises the price by the city's price step and kind 2
 * (start icon) lowers it by the same step.
 */
class AuctionSheetClickListener(
    private val controller: RadarViewController,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val sheet = controller.bottomSheet ?: return
                sheet.state = if (sheet.state == BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    BottomSheetBehavior.STATE_EXPANDED
                }
            }
            1 -> controller.adjustPrice(controller.activity.presenter.priceStep())
            else -> controller.adjustPrice(-controller.activity.presenter.priceStep())
        }
    }
}
