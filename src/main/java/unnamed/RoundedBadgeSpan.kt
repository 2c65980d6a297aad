/*
 * Draws a span's text in bold inside a stroked rounded rectangle, and getSize reserves the width
 * that draw fills. Both methods set the bold typeface on the passed paint so that measurement
 * matches drawing. The border uses the span's own stroke paint, while the text uses the passed
 * paint recoloured to color.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.style.ReplacementSpan

// ReplacementSpan drawing bold text inside a rounded rectangle border
class RoundedBadgeSpan(val color: Int) : ReplacementSpan() {

    val strokeWidth: Float = DensityUtils.dpToPx(2.0f).toFloat()
    val cornerRadius: Float = DensityUtils.dpToPx(5.0f).toFloat()
    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The qualified names read the span's own value and field; unqualified, they would resolve
        // to the Paint's properties.
        color = this@RoundedBadgeSpan.color
        strokeWidth = this@RoundedBadgeSpan.strokeWidth
    }
    val innerPaddingStart: Int = DensityUtils.dpToPx(2.0f)
    val innerPaddingEnd: Int = innerPaddingStart
    val outerPaddingStart: Int = DensityUtils.dpToPx(2.0f)
    val outerPaddingEnd: Int = outerPaddingStart

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Draws the rounded border and the text inside it
        val halfStroke = strokeWidth / 2
        if (text == null) return

        paint.color = color
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val textWidth = paint.measureText(text.subSequence(start, end).toString())
        val total = outerPaddingStart + x + textWidth + innerPaddingStart + innerPaddingEnd + strokeWidth
        // Top and bottom are inset by half the stroke so the centred line stays inside the line
        // bounds; the right edge leaves out outerPaddingEnd, which remains as empty space after
        // the border.
        val rect = RectF(
            outerPaddingStart + x,
            top + halfStroke,
            total,
            bottom - halfStroke
        )
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, this.paint)
        canvas.drawText(
            text, start, end,
            outerPaddingStart + x + innerPaddingStart,
            y.toFloat(),
            paint
        )
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        // Text width plus paddings and border
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val textWidth = paint.measureText(text, start, end).toInt()
        // Both outer paddings are added so the border clears neighbouring text; fmi is not
        // changed, so line height is unaffected.
        return ((outerPaddingStart + innerPaddingStart + textWidth + innerPaddingEnd + outerPaddingEnd + strokeWidth).toInt())
    }
}
