/*
 * Drives the auction bottom sheet on the radar screen. While the sheet is dragged, the price label
 * cross-fades against the collapsed and title labels. Once the sheet settles, those alphas snap to
 * their end values and the keyboard is shown or hidden. Settle handling runs only while the
 * controller's viewState is AUCTION.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * Локальный слушатель событий Шторки с аукционами
 */
class AuctionSheetCallback(
    val model: RadarViewController,
    val activity: RadarActivity,
) : BottomSheetBehavior.BottomSheetCallback() {

    /**
     * slideOffset goes from 0 when collapsed to 1 when expanded, so at 0.3 the price label is 30%
     * visible and the other two labels 70%.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        (activity.binding.auctionSheet.priceLabel).alpha = slideOffset
        (activity.binding.auctionSheet.collapsedLabel).alpha = 1 - slideOffset
        (activity.binding.auctionSheet.titleLabel).alpha = 1 - slideOffset
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        val state = model.viewState
        if (state == RadarViewMode.AUCTION) {
            when (newState) {
                // шторка развёрнута
                3 -> {
                    // The keyboard opens only when the list is empty or has no adapter, so an
                    // empty sheet goes straight to price entry.
                    if ((activity.binding.auctionSheet.list.adapter?.itemCount ?: 0) <= 0) {
                        AndroidUtils.showKeyboard(activity.binding.auctionSheet.priceInput)
                    }
                    (activity.binding.auctionSheet.priceLabel).alpha = 1f
                    (activity.binding.auctionSheet.collapsedLabel).alpha = 0f
                    (activity.binding.auctionSheet.titleLabel).alpha = 0f
                }

                // шторка свёрнута
                4 -> {
                    activity.binding.auctionSheet.priceInput.clearFocus()
                    val view = activity.findViewById<View>(android.R.id.content)
                    if (view != null) {
                        AndroidUtils.hideKeyboard(view)
                    }
                    (activity.binding.auctionSheet.priceLabel).alpha = 0f
                    (activity.binding.auctionSheet.collapsedLabel).alpha = 1f
                    (activity.binding.auctionSheet.titleLabel).alpha = 1f
                }

                else -> {}
            }
        }
    }

}
