/*
 * Fills the Outline that the system asks for when drawing a view's shadow and clipping. The view
 * stored at construction supplies the shape, while the view passed to getOutline supplies the
 * size.
 */
package unnamed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.google.android.material.chip.Chip
import ru.cydera.common.view.SegmentedView

// Type 0 outlines a Chip, any other type a SegmentedView.
class SegmentOutlineProvider(view: View, val type: Int) :
        ViewOutlineProvider() {
    val view: View

    init {
        this.view = view
    }

    /**
     * Type 0 copies the chip drawable's own outline. Other types draw a rectangle at the measured
     * size, rounded by SegmentedView's corner radius.
     */
    override fun getOutline(view: View, outline: Outline) {
        when (type) {
            0 -> {
                val drawable = (this.view as Chip).chipDrawable
                if (drawable != null) {
                    drawable.getOutline(outline)
                } else {
                    // With no drawable, a zero alpha makes the outline cast no shadow.
                    outline.alpha = 0f
                }
            }
            else -> outline.setRoundRect(
                0, 0, view.measuredWidth, view.measuredHeight,
                (this.view as SegmentedView).cornerRadius
            )
        }
    }
}
