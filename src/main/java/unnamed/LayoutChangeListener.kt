/*
 * Implements one View.OnLayoutChangeListener for several screens, choosing the behaviour by kind
 * and casting target to the type that kind expects. A target of the wrong type makes the cast
 * throw ClassCastException, and any kind outside 0 to 3 throws UnsupportedOperationException.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment

class LayoutChangeListener(private val target: Any, private val kind: Int) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            0 -> {
                // Kind 0 re-lays out the carousel only when the bounds moved; posting defers
                // requestLayout until after the layout pass that triggered this callback.
                target as CarouselLayoutManager

                val anyChanged =
                    left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom
                if (anyChanged) {
                    v.post {
                        target.requestLayout()
                    }
                }
            }
            1 -> {
                target as MainAuctionFragment
                // Kinds 1 and 2 ignore views that are not CardView and hand the fragment the
                // sheet's new height.
                val sheet = v as? CardView ?: return
                target.updateSheetOffset(sheet, bottom - top)
            }
            2 -> {
                target as MainOrderFragment
                val sheet = v as? CardView ?: return
                target.updateBottomInset(sheet, bottom - top)
            }
            3 -> {
                target as MainPickupFragment

                val height = bottom - top
                // maxSheetHeight holds the largest sheet height applied so far.
                val oldHeight = target.maxSheetHeight
                // Grows only: with heights 300 then 250, the second call returns here and
                // maxSheetHeight stays 300.
                val heightChanged = height > oldHeight
                if (!heightChanged) return
                target.maxSheetHeight = height

                val activity = target.activity as? MainActivity ?: return
                val mapPadding = activity.mainMapPaddingController

                val sheetHeight = target.maxSheetHeight
                // The padding is reapplied only when it differs, which avoids a redundant update.
                if (mapPadding.bottomPadding != sheetHeight) {
                    mapPadding.bottomPadding = sheetHeight
                    mapPadding.update()
                }
                // Skipped while either value is zero or negative, which leaves the button's margin
                // unchanged.
                if (sheetHeight > 0 && activity.routeSpacing > 0) {
                    // Example: a sheet height of 300 and routeSpacing of 16 give the map button a
                    // bottomMargin of 316.
                    val marginSide = sheetHeight + activity.routeSpacing
                    with(activity.binding) {
                        (mapFab as FloatingActionButton).run {
                            val params = layoutParams as? ViewGroup.MarginLayoutParams
                            if (params != null) {
                                params.bottomMargin = marginSide
                            }
                            layoutParams = params
                        }
                    }
                }

            }

            // Kind 4 (CameraX PreviewView) and the map SDK's RoadEventCard are library listeners,
            // moved to LayoutChangeListenerInternals.kt.
            else -> throw UnsupportedOperationException("LayoutChangeListener($kind)")
        }
    }

}
