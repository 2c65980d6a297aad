/*
 * Draws a standalone indeterminate spinner as a square centered in the view's padded area. The
 * spinner animation starts whenever the view is attached and shown or becomes visible, and stops
 * when it is hidden or detached. The stroke width, color and an optional fixed square size come
 * from XML attributes, with a default style applied. In the layout editor, the spinner is frozen
 * as a partial arc so it stays visible without running.
 */
package ru.seltetia.cydera.ui.view.circular_progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import unnamed.DensityUtils
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import ru.seltetia.cydera.R
import kotlin.math.min

class CircularProgressView @JvmOverloads constructor(context: Context,
                 attrs: AttributeSet? = null) :
        View(context, attrs, 0) {
    /**
     * fixedSize stays at -1 unless the attribute supplies a positive size, which then overrides
     * measurement.
     */
    private val progressDrawable: CircularProgressDrawable?
    private var fixedSize = -1f

    init {
        var color = Color.WHITE
        // Defaults are a white color and a 3dp stroke; attributes override them, with
        // circular_progress_default as the default style.
        var strokeSize = DensityUtils.dpToPx(3f).toFloat()
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView,
                    0,
                    R.style.circular_progress_default /* default progress style */).run {

                color = getColor(1, color)
                strokeSize = getDimension(0, strokeSize)
                fixedSize = getDimension(2, fixedSize)
                recycle()
            }
        }
        progressDrawable = CircularProgressDrawable(context).apply {
            strokeWidth = strokeSize
            strokeWidth = strokeSize
            invalidateSelf()
            strokeCap = Paint.Cap.ROUND
            invalidateSelf()
            backgroundColor = Color.TRANSPARENT
            invalidateSelf()
            // Making this view the callback lets invalidateSelf reach the view; verifyDrawable
            // below accepts the drawable so those invalidations trigger redraws.
            callback = this@CircularProgressView

            // The animation does not run in the editor, so a fixed rotation and a 0.1–0.9 trim
            // render a static arc.
            if (isInEditMode) {
                progressRotation = 0.8f
                invalidateSelf()
                setStartEndTrim(0.1f, endTrim)
                setStartEndTrim(startTrim, 0.9f)
                invalidateSelf()
            }

            setColorSchemeColors(color)
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The spinner is drawn over the view's own content on every pass, whether or not it is
        // running.
        progressDrawable?.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (fixedSize > 0) {
            // Both dimensions are forced to fixedSize, whatever the measure specs ask for.
            setMeasuredDimension(fixedSize.toInt(), fixedSize.toInt())
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        progressDrawable?.let { pd ->
            val drawBounds = Rect(
                    paddingLeft,
                    paddingTop,
                    w - paddingRight,
                    h - paddingBottom)

            // The bounds become the largest centered square. Example: a 200x100 view with padding
            // 10 gives an inner area of 10,10,190,90, so size is 40 and the center is (100,50),
            // which yields bounds 60,10,140,90.
            val size = min(drawBounds.width(), drawBounds.height()) / 2
            val centerY = drawBounds.top + drawBounds.height() / 2
            val centerX = drawBounds.left + drawBounds.width() / 2
            drawBounds.set(
                    centerX - size,
                    centerY - size,
                    centerX + size,
                    centerY + size
            )

            pd.setBounds(
                    drawBounds.left,
                    drawBounds.top,
                    drawBounds.right,
                    drawBounds.bottom)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        progressDrawable?.let { pd ->
            if (visibility == View.VISIBLE) {
                if (!pd.isRunning) {
                    pd.start()
                    return
                }
            } else if (pd.isRunning) {
                pd.stop()
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        progressDrawable?.let { pd ->
            if (isShown && !pd.isRunning) {
                pd.start()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // The spinner is stopped before the superclass detaches the view.
        progressDrawable?.let { pd ->
            if (pd.isRunning) {
                pd.stop()
            }
        }
        super.onDetachedFromWindow()
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        return (who === progressDrawable) || super.verifyDrawable(who)
    }
}
