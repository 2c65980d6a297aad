/*
 * Collects a stroke width, offsets and colour; build() makes a StrokeItemDecoration from whatever
 * values are set at that moment.
 */
package unnamed

import android.content.Context
import android.util.TypedValue

class StrokeBuilder(val context: Context) {
    /**
     * With COMPLEX_UNIT_PX the value passes through unscaled, so widths are in pixels, truncated
     * to Int.
     */
    var strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1.0f, context.resources.displayMetrics).toInt()
    var offsetX = 0
    var offsetY = 0
    var color = -16777216

    fun setStrokeWidthDp(dpWidth: Float) {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dpWidth, context.resources.displayMetrics).toInt()
    }

    fun useDefaultColor() {
        color = context.getColor(tgf.core.R.color.tgf_gray_19)
    }

    fun build() = StrokeItemDecoration(strokeWidth, offsetX, offsetY, color)
}
