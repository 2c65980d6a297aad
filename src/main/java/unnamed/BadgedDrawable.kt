/*
 * Wraps another drawable and, while badgeVisible is true, paints a filled circle with an outline
 * near its top-end corner. Bounds set on this drawable are passed on to the wrapped icon, so both
 * cover one rectangle. draw paints the icon first, so the badge always lies on top of it.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class BadgedDrawable(
    val icon: Drawable,
    fillColor: Int,
    strokeColor: Int,
    badgeSize: Int,
    val badgeTopMargin: Int,
    val badgeEndMargin: Int
) : Drawable() {

    val fillPaint = Paint()
    val strokePaint = Paint()
    val badgeRadius = badgeSize / 2f
    var badgeVisible = false

    init {
        // Badge fill
        fillPaint.apply {
            color = fillColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        // Badge outline
        strokePaint.apply {
            color = strokeColor
            // The outline is a fifth of the badge diameter wide, for example 2.4 for a badgeSize
            // of 12. Paint centres a stroke on the circle edge.
            strokeWidth = badgeSize / 5f
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.UNKNOWN

    override fun draw(canvas: Canvas) {
        icon.draw(canvas)
        if (!badgeVisible) return

        val width = bounds.width()
        // The centre is measured from the right edge of the bounds width. With width 48, badgeSize
        // 12 (radius 6), end margin 4 and top margin 2, the centre is at x = 48 - 6 - 4 = 38 and y
        // = 6 + 2 = 8. bounds.left and bounds.top are not added.
        val centerX = width - badgeRadius - badgeEndMargin
        val centerY = badgeRadius + badgeTopMargin
        canvas.drawCircle(centerX, centerY, badgeRadius, fillPaint)
        // The outline is drawn after the fill, so it covers the fill's edge.
        canvas.drawCircle(centerX, centerY, badgeRadius, strokePaint)
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        icon.setBounds(left, top, right, bottom)
    }

    override fun setBounds(bounds: Rect) {
        super.setBounds(bounds)
        icon.bounds = bounds
    }
}
