package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Background of a chat bubble: a rectangle filled with [color] and rounded by [radius]. With
 * [showTriangle] the [corner] is drawn sharp, as the bubble's tail; the flag may change after
 * construction, so callers invalidate the drawable after setting it.
 */
class TextureHandle(
    private val corner: BubbleCorner,
    private val radius: Float,
    color: Int,
) : Drawable() {

    var showTriangle = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        this.color = color
    }
    private val path = Path()
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        // Corner radii in the order top-left, top-right, bottom-right, bottom-left (x and y each).
        val radii = FloatArray(8) { radius }
        if (showTriangle) {
            val index = if (corner == BubbleCorner.BOTTOM_RIGHT) 4 else 6
            radii[index] = 0f
            radii[index + 1] = 0f
        }
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
