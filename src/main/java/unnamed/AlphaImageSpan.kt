/*
 * Draws a drawable inline in text, centred on the band between the text's ascent and descent, with
 * optional left and right margins. It can also copy the text paint's alpha onto the drawable.
 * getSize reports the span's width and, when asked for font metrics, makes the line tall enough
 * for the drawable. draw then centres the drawable on the line. Both methods read the drawable's
 * bounds, so the bounds must be set before the span is measured or drawn.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class AlphaImageSpan(
    drawable: Drawable,
    private val tintWithTextColor: Boolean
) : ImageSpan(drawable) {

    var leftMargin = 0
    var rightMargin = 0

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        canvas.save()
        val fm = paint.fontMetricsInt
        // Example: y=100, ascent=-20, descent=5 gives 100+5-25/2 = 93, using integer division.
        val centerY = y + fm.descent - (fm.descent - fm.ascent) / 2
        // A drawable 20 tall then starts at 83, which puts its centre on 93.
        val transY = centerY - drawable.bounds.height() / 2
        if (leftMargin != 0) {
            canvas.translate(x + leftMargin, transY.toFloat())
        } else {
            canvas.translate(x, transY.toFloat())
        }
        if (tintWithTextColor) {
            // Only the alpha is copied, not the colour, and it stays set on the drawable after
            // this call.
            drawable.alpha = Color.alpha(paint.color)
        }
        drawable.draw(canvas)
        // Restoring undoes the translation, so later drawing on this canvas is not shifted.
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable
        val rect = drawable.bounds
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            // Line height grows to fit the taller of text and drawable
            val maxHeight = Math.max(fontHeight, rect.bottom - rect.top)
            val centerY = fmPaint.top + fontHeight / 2
            // Example: top=-24, bottom=6 gives fontHeight 30 and centerY -9; a drawable 40 tall
            // then gives ascent -29 and descent 11.
            fm.ascent = centerY - maxHeight / 2
            fm.descent = centerY + maxHeight / 2
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // rightMargin only widens the advance; draw never offsets by it.
        return rect.width() + leftMargin + rightMargin
    }
}
