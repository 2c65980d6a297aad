/*
 * Applies the given rectangle as map padding. When the overlay flag is on, it inflates the overlay
 * stub and sets two frames' margins from the helper's computed padding, with the inner frame inset
 * further by the helper's current padding.
 */
package ru.seltetia.cydera.ui.activities

import android.graphics.Rect
import android.widget.FrameLayout
import unnamed.FeatureFlags
import unnamed.MapController
import unnamed.MapOverlayInflateListener

class MapPaddingLambda(private val activity: MainActivity, private val rect : Rect,private val helper: MainActivity.MapHelper): Function1<MapController, Unit> {
    override operator fun invoke(map: MapController) {

        map.setPadding(activity, rect.left, rect.top, rect.right, rect.bottom)

        // The padding overlay is only shown when the flag is on
        if (!FeatureFlags.showMapPaddingOverlay.get()) {
            return
        }
        with(helper.owner) {
            // A stub's parent becomes null once it is inflated, so this inflates it at most once;
            // the listener is set first so it sees the inflated view.
            if (binding.mapOverlayStub.parent != null) {
                binding.mapOverlayStub.setOnInflateListener(MapOverlayInflateListener(helper))
                binding.mapOverlayStub.inflate()
            }

            val m = helper.computePadding()
            val mns = helper.currentPadding
            helper.mapListener?.outerFrame?.apply {
                val lp1 = layoutParams
                if (lp1 is FrameLayout.LayoutParams) {
                    lp1.setMargins(
                            m.left,
                            m.top,
                            m.right,
                            m.bottom
                    )
                    // Reassigning layoutParams makes the view request a new layout with the
                    // changed margins; a frame is skipped while mapListener is null.
                    layoutParams = lp1
                }
            }
            helper.mapListener?.innerFrame?.apply {
                val lp = layoutParams
                if (lp is FrameLayout.LayoutParams) {
                    // With a computed left of 40 and currentPadding 8, the outer frame gets a left
                    // margin of 40 and this inner frame gets 48.
                    lp.setMargins(
                            m.left + mns,
                            m.top + mns,
                            m.right + mns,
                            m.bottom + mns
                    )
                    layoutParams = lp
                }
            }
        }
    }
}
