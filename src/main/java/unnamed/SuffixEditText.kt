/*
 * Draws a suffix string right after a text field's typed text or hint; setting suffix reserves end
 * padding as wide as the measured suffix.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * Этот класс предоставляет способ отображения текста, добавляемого в конце EditText.
 */
abstract class SuffixEditText(
    context: Context,
    attributeSet: AttributeSet?,
) : TextInputEditText(context, attributeSet) {

    private val lineBounds = Rect()
    var suffix: String = ""
        set(text) {
            field = text
            invalidate()
            val suffixWidth: Float = paint.measureText(field)
            // An empty suffix measures zero, so the end padding stays as it was.
            if (suffixWidth > 0) {
                setPaddingRelative(
                    paddingStart, paddingTop,
                    suffixWidth.toInt(), paddingBottom
                )
            }
        }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (suffix.isNotEmpty()) {
            val text: String = this.text.toString()
            val hint: String = this.hint?.toString().orEmpty()
            val textWidth = if (text.isNotEmpty()) {
                paint.measureText(text)
            } else if (hint.isNotEmpty()) {
                // A hint counts only half its width.
                paint.measureText(hint) / 2
            } else 0f
            // Горизонтальное начало первой строки
            val lineStart = if (text.isNotEmpty() || hint.isNotEmpty()) {
                // This fills lineBounds for the baseline below; with neither text nor hint, the
                // previous bounds are reused.
                getLineBounds(0, lineBounds)
                layout.getPrimaryHorizontal(0)
            } else 0f
            val baseline: Float = lineBounds.bottom - paint.fontMetrics.bottom
            // A gap of a quarter of textSize is added: textSize 40, lineStart 0, textWidth 100 and
            // paddingLeft 16 give x = 126.
            canvas.drawText(
                suffix,
                textSize * 0.25f + (lineStart + textWidth + paddingLeft), baseline, paint,
            )
        }
    }
}
