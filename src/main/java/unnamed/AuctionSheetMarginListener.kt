/*
 * One-shot layout listener: on the toolbar's first layout it removes itself, takes the toolbar
 * height (or the status bar height when that is 0) and pushes the auction sheet's top margin down
 * by an offset derived from it. It also stores layoutOffset plus that full height on the owner.
 */
package unnamed

import ru.seltetia.cydera.R
import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

class AuctionSheetMarginListener(
    private val owner: RadarViewController,
    private val activity: RadarActivity,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        with(activity) {
            binding.toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this@AuctionSheetMarginListener)
            val statusBarHeight = binding.toolbar.height
            val initialStatusBarHeight = if (statusBarHeight > 0) {
                statusBarHeight
            } else {
                DensityUtils.statusBarHeight(activity)
            }

            val marginOffset = layoutOffset + if (initialStatusBarHeight > 0) {
                // Keeps about two thirds of the height, using integer division: 75 px gives 75 -
                // 25 = 50 and 100 px gives 100 - 33 = 67.
                initialStatusBarHeight - (initialStatusBarHeight / 3)
            } else {
                0
            }

            val fullTopOffset: Int = uiStateController.activity.run {
                val defaultTop = resources.getDimension(R.dimen.fragment_bottom_sheet_header_text_top_margin_informer).toInt()
                binding.auctionSheet.root.layoutParams.let { layoutParams ->
                    (layoutParams as? CoordinatorLayout.LayoutParams)
                }?.apply {
                    topMargin = defaultTop + marginOffset
                }
                // Unlike the margin, the stored value adds the full height, not the two-thirds
                // part.
                this@AuctionSheetMarginListener.activity.layoutOffset + initialStatusBarHeight
            }
            owner.lastPrice = fullTopOffset
        }
    }
}
