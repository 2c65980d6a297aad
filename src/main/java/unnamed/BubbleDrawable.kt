/*
 * Draws a filled tooltip bubble: a rounded rectangle with a triangular arrow on the side picked by
 * arrowPosition. Both setBounds overloads rebuild the shared path through buildPath, and draw only
 * fills that cached path, so changes to the size fields show after buildPath runs again.
 * getPadding reports the inset, the shadow margin and, on the arrow's side, the arrow depth, so
 * content sits inside the body. setAlpha and setColorFilter change the one paint and invalidate
 * the drawable.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

@Suppress("unused")
class BubbleDrawable(
        val arrowPosition: TooltipGravity
) : Drawable() {

    companion object {
        /**
         * Zero default for the insets and minimum sizes, so by default no inset and no minimum
         * size applies.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Margin kept clear on every side for the shadow: buildPath moves every edge of the outline
     * inward by it, and getPadding adds it to each side.
     */
    var shadowRadius: Float = 0f

    /**
     * Added to left and right padding only; it does not move the drawn outline. insetY does the
     * same for top and bottom.
     */
    var insetX: Int = DEFAULT_VALUE

    var insetY: Int = DEFAULT_VALUE

    /**
     * setBounds(Rect) replaces a narrower rect with 0..minWidth. The four-int setBounds overload
     * does not apply this check. minHeight works the same way vertically.
     */
    var minWidth: Int = DEFAULT_VALUE

    var minHeight: Int = DEFAULT_VALUE

    /**
     * Each body corner is a quarter arc drawn inside a square 2 * cornerRadius on a side.
     */
    var cornerRadius: Int = 12

    /** The arrow's depth, from the body's edge to its tip. */
    var arrowHeight: Int = 12

    /** The arrow's base width along the body's edge. */
    var arrowWidth: Int = 24

    /** A symmetric arrow: [arrowHeight] deep and twice that wide at its base. */
    var arrowSize: Int
        get() = arrowHeight
        set(value) {
            arrowHeight = value
            arrowWidth = value * 2
        }

    /**
     * Reset at the start of each buildPath run, so shapes from old bounds do not build up.
     */
    val path = Path()

    /**
     * Anti-aliased fill, black by default, with a shadow layer at zero offset. setAlpha and
     * setColorFilter change this same instance.
     */
    val paint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = Color.BLACK
                setShadowLayer(
                        shadowRadius.toFloat(),
                        0f,
                        0f,
                        Color.parseColor("#40000000")
                )
            }

    override
    fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override
    /**
     * Translucent because the corners, the arrow and the shadow leave transparent pixels inside
     * the bounds.
     */
    fun getOpacity() = PixelFormat.TRANSLUCENT

    override
    /**
     * With no constant state, the drawable cannot be copied through newDrawable.
     */
    fun getConstantState(): ConstantState? = null

    override
    /**
     * Each side gets the inset plus shadowRadius, truncated to Int, and only the arrow side also
     * gets arrowHeight. Example: insetX 4, shadowRadius 2.5, arrowHeight 12, LEFT gives left 18 and
     * right 6.
     */
    fun getPadding(padding: Rect): Boolean {
        val left = insetX + shadowRadius
        val top = insetY + shadowRadius
        val right = left
        val bottom = top
        val paddingLeft = if (arrowPosition == TooltipGravity.LEFT) left.toInt() + arrowHeight else left.toInt()
        val paddingTop = if (arrowPosition == TooltipGravity.TOP_LEFT || arrowPosition == TooltipGravity.TOP_CENTER || arrowPosition == TooltipGravity.TOP_RIGHT) top.toInt() + arrowHeight else top.toInt()
        val paddingRight = if (arrowPosition == TooltipGravity.RIGHT) right.toInt() + arrowHeight else right.toInt()
        val paddingBottom = if (arrowPosition == TooltipGravity.BOTTOM_CENTER) bottom.toInt() + arrowHeight else bottom.toInt()
        padding.set(paddingLeft, paddingTop, paddingRight, paddingBottom)
        return true
    }

    override
    fun isStateful() = true

    override
    fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override
    fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override
    /**
     * The minimum size is enforced by rewriting the passed Rect itself. A width below minWidth
     * becomes left 0 and right minWidth, which drops the original offset. Example: minWidth 100
     * with bounds 20..70 becomes 0..100.
     */
    fun setBounds(bounds: Rect) {
        val width = bounds.width()
        if (width < minWidth) {
            bounds.left = 0
            bounds.right = minWidth
        }
        val height = bounds.height()
        if (height < minHeight) {
            bounds.top = 0
            bounds.bottom = minHeight
        }
        // Drawable.setBounds(Rect) forwards to the four-int overload, which already builds the
        // path. The call below builds it once more.
        super.setBounds(bounds)
        buildPath()
    }

    override
    fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        buildPath()
    }

    /**
     * Builds the outline in coordinates measured from 0,0, using only the width and height of
     * bounds. right and rectBottom are the far edges inset by shadowRadius. top is the vertical
     * centre and left the horizontal centre of the inset area. Example: bounds 200 by 100 with
     * shadowRadius 4 give right 196, rectBottom 96, top 50, halfWidth 96 and left 100.
     */
    fun buildPath() {
        val currentShadowRadius = shadowRadius
        val height = bounds.height().toFloat()
        val right = bounds.width() - currentShadowRadius
        val rectBottom = height - currentShadowRadius
        val top = (rectBottom - currentShadowRadius) / 2 + currentShadowRadius
        val halfWidth = (right - currentShadowRadius) / 2
        val left = halfWidth + currentShadowRadius
        path.reset()
        when (arrowPosition) {
            TooltipGravity.TOP_LEFT, TooltipGravity.TOP_CENTER, TooltipGravity.TOP_RIGHT -> {
                // x is the left end of the arrow base. For TOP_LEFT it is 1.5 corner radii in from
                // the left margin, for TOP_RIGHT the same distance in from right, and otherwise it
                // is centred. Example: shadowRadius 4, cornerRadius 12 and TOP_LEFT give x 22.
                val x = if (arrowPosition == TooltipGravity.TOP_LEFT) {
                    shadowRadius + 1.5f * cornerRadius
                } else if (arrowPosition == TooltipGravity.TOP_RIGHT) {
                    right - 1.5f * cornerRadius - arrowWidth
                } else {
                    left - arrowWidth / 2f
                }
                // The body starts arrowHeight lower, and the apex touches the top shadow margin.
                val y = arrowHeight + currentShadowRadius
                // The arrow is traced first, then the corners clockwise from the top right. arcTo
                // draws a line from the previous point to each arc's start, and these lines form
                // the straight sides.
                path.moveTo(x, y)
                path.lineTo(x + arrowWidth / 2f, currentShadowRadius)
                path.lineTo(x + arrowWidth, y)
                path.arcTo(RectF(right - 2 * cornerRadius, y, right, y + 2 * cornerRadius), 270f, 90f)
                path.arcTo(RectF(right - 2 * cornerRadius, rectBottom - 2 * cornerRadius, right, rectBottom), 0f, 90f)
                path.arcTo(RectF(currentShadowRadius, rectBottom - 2 * cornerRadius, currentShadowRadius + 2 * cornerRadius, rectBottom), 90f, 90f)
                path.arcTo(RectF(currentShadowRadius, y, currentShadowRadius + 2 * cornerRadius, y + 2 * cornerRadius), 180f, 90f)
                path.close()
            }
            TooltipGravity.BOTTOM_CENTER -> {
                // The body's bottom is raised by arrowHeight so the apex, at the horizontal centre,
                // ends at rectBottom.
                val rectBottom2 = rectBottom - arrowHeight
                // The outline starts on the top edge and runs clockwise. halfWidth is only a point
                // on the top line, joined to the first arc by a line.
                path.moveTo(halfWidth, currentShadowRadius)
                path.arcTo(RectF(right - 2 * cornerRadius, currentShadowRadius, right, currentShadowRadius + 2 * cornerRadius), 270f, 90f)
                path.arcTo(RectF(right - 2 * cornerRadius, rectBottom2 - 2 * cornerRadius, right, rectBottom2), 0f, 90f)
                // arrowX is the right end of the base, so the apex lands at the centre. Example:
                // left 100 and arrowWidth 24 give a base from 112 to 88 with the apex at 100.
                val arrowX = left + arrowWidth / 2f
                path.lineTo(arrowX, rectBottom2)
                path.lineTo(arrowX - arrowWidth / 2f, rectBottom)
                path.lineTo(arrowX - arrowWidth, rectBottom2)
                path.arcTo(RectF(currentShadowRadius, rectBottom2 - 2 * cornerRadius, currentShadowRadius + 2 * cornerRadius, rectBottom2), 90f, 90f)
                path.arcTo(RectF(currentShadowRadius, currentShadowRadius, currentShadowRadius + 2 * cornerRadius, currentShadowRadius + 2 * cornerRadius), 180f, 90f)
                path.close()
            }
            TooltipGravity.RIGHT -> {
                // The apex sits on the right edge, vertically centred. The body ends arrowHeight
                // short of right, and its corners are traced anticlockwise with negative sweeps.
                path.moveTo(right - arrowHeight, top + arrowWidth / 2f)
                path.lineTo(right, top)
                path.lineTo(right - arrowHeight, top - arrowWidth / 2f)
                path.arcTo(RectF(right - arrowHeight - 2 * cornerRadius, currentShadowRadius, right - arrowHeight, currentShadowRadius + 2 * cornerRadius), 0f, -90f)
                path.arcTo(RectF(currentShadowRadius, currentShadowRadius, currentShadowRadius + 2 * cornerRadius, currentShadowRadius + 2 * cornerRadius), -90f, -90f)
                path.arcTo(RectF(currentShadowRadius, rectBottom - 2 * cornerRadius, currentShadowRadius + 2 * cornerRadius, rectBottom), -180f, -90f)
                path.arcTo(RectF(right - arrowHeight - 2 * cornerRadius, rectBottom - 2 * cornerRadius, right - arrowHeight, rectBottom), 90f, -90f)
                // The outline ends back at its first point, and filling treats the contour as
                // closed.
                path.lineTo(right - arrowHeight, top + arrowWidth / 2f)
            }
            TooltipGravity.LEFT -> {
                // This mirrors RIGHT: the apex is on the left shadow margin and the body starts
                // arrowHeight further in.
                path.moveTo(currentShadowRadius + arrowHeight, top - arrowWidth / 2f)
                path.lineTo(currentShadowRadius, top)
                path.lineTo(currentShadowRadius + arrowHeight, top + arrowWidth / 2f)
                path.arcTo(RectF(currentShadowRadius + arrowHeight, rectBottom - 2 * cornerRadius, currentShadowRadius + arrowHeight + 2 * cornerRadius, rectBottom), -180f, -90f)
                path.arcTo(RectF(right - 2 * cornerRadius, rectBottom - 2 * cornerRadius, right, rectBottom), 90f, -90f)
                path.arcTo(RectF(right - 2 * cornerRadius, currentShadowRadius, right, currentShadowRadius + 2 * cornerRadius), 0f, -90f)
                path.arcTo(RectF(currentShadowRadius + arrowHeight, currentShadowRadius, currentShadowRadius + arrowHeight + 2 * cornerRadius, currentShadowRadius + 2 * cornerRadius), -90f, -90f)
                path.lineTo(currentShadowRadius + arrowHeight, top - arrowWidth / 2f)
            }
        }
    }

}
