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

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        (activity.binding.sheet.priceLabelBinding as FontableTextView).alpha = slideOffset
        (activity.binding.sheet.collapsedLabelBinding as FontableTextView).alpha = 1 - slideOffset
        (activity.binding.sheet.titleLabelBinding as FontableTextView).alpha = 1 - slideOffset
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        val state = model.viewState
        if (state == RadarViewMode.AUCTION) {
            when (newState) {
                // шторка развёрнута
                3 -> {
                    if ((activity.binding.auctionSheet.list.adapter?.itemCount ?: 0) <= 0) {
                        AndroidUtils.showKeyboard(activity.binding.auctionSheet.priceInput)
                    }
                    (activity.binding.sheet.priceLabelBinding as FontableTextView).alpha = 1f
                    (activity.binding.sheet.collapsedLabelBinding as FontableTextView).alpha = 0f
                    (activity.binding.sheet.titleLabelBinding as FontableTextView).alpha = 0f
                }

                // шторка свёрнута
                4 -> {
                    activity.binding.auctionSheet.priceInput.clearFocus()
                    val view = activity.findViewById<View>(android.R.id.content)
                    if (view != null) {
                        AndroidUtils.hideKeyboard(view)
                    }
                    (activity.binding.sheet.priceLabelBinding as FontableTextView).alpha = 0f
                    (activity.binding.sheet.collapsedLabelBinding as FontableTextView).alpha = 1f
                    (activity.binding.sheet.titleLabelBinding as FontableTextView).alpha = 1f
                }

                else -> {}
            }
        }
    }

}
