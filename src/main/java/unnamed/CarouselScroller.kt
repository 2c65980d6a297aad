/*
 * Adjusts a LinearSmoothScroller by a mode fixed at construction: each override checks the mode
 * and either returns its own value or defers to the base class. In mode 0 a smooth scroll becomes
 * a jump. Mode 1 scrolls slower and uses no snap side. Mode 2 only scrolls slower. Any other mode
 * behaves like the plain base class.
 */
package unnamed

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import com.google.android.material.carousel.CarouselLayoutManager

class CarouselScroller(context: Context?, val mode: Int) : LinearSmoothScroller(context) {

    /**
     * The manager form always builds a mode 0 scroller.
     */
    constructor(manager: CarouselLayoutManager, context: Context?) : this(context, 0)

    override fun calculateDxToMakeVisible(view: View, snapPreference: Int): Int {
        // In mode 0 no offset is added once the target view is laid out, so the view stays where
        // the jump placed it.
        return when (mode) {
            0    -> 0
            else -> super.calculateDxToMakeVisible(view, snapPreference)
        }
    }

    override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
        return when (mode) {
            0    -> 0
            else -> super.calculateDyToMakeVisible(view, snapPreference)
        }
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        val densityDpi = when (mode) {
            1    -> displayMetrics.densityDpi
            2    -> displayMetrics.densityDpi
            else -> return super.calculateSpeedPerPixel(displayMetrics)
        }
        // The scroll speed is 100 ms per inch of screen. At 160 dpi this gives 0.625 ms per pixel,
        // and at 480 dpi about 0.21 ms.
        return 100.0f / densityDpi
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        return when (mode) {
            // LinearSmoothScroller treats a null vector as a request to jump straight to the
            // target position and stop, so mode 0 never animates.
            0    -> null
            else -> super.computeScrollVectorForPosition(targetPosition)
        }
    }

    override fun getHorizontalSnapPreference(): Int {
        return when (mode) {
            // 0 is SNAP_TO_ANY: the view moves only as far as it needs to be fully visible, and is
            // not aligned to either edge.
            1    -> 0
            else -> super.getHorizontalSnapPreference()
        }
    }

    override fun getVerticalSnapPreference(): Int {
        return when (mode) {
            1    -> 0
            else -> super.getVerticalSnapPreference()
        }
    }

}
