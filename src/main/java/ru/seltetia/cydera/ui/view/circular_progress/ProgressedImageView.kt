/*
 * An image view that can overlay an indeterminate spinner above its image. Callers control the
 * spinner through the public drawable. draw paints the spinner only while it is running, and
 * setting an image through the bitmap, drawable or resource setter stops it. onSizeChanged sizes
 * the spinner either to the largest square fitting the view, inset by half the stroke width, or to
 * an explicit diameter taken from attributes.
 */
package ru.seltetia.cydera.ui.view.circular_progress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import unnamed.DensityUtils
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import ru.seltetia.cydera.R
import kotlin.math.min

open class ProgressedImageView @JvmOverloads constructor(context: Context,
                      attrs: AttributeSet? = null,
                      defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, 0) {
    /**
     * Exposed so callers can start the spinner; the image setters below stop it.
     */
    val progressDrawable: CircularProgressDrawable?
    private var diameter = -1f
    /**
     * Stays 0 when there are no attributes; the 3dp default applies only when attributes are
     * present.
     */
    private var strokeWidth = 0f

    init {
        val defaultStrokeWidth = DensityUtils.dpToPx(3f)
        var color = Color.WHITE
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.ProgressedImageView).run {
                color = getColor(1, color)
                strokeWidth = getDimension(0, defaultStrokeWidth.toFloat())
                diameter = getDimension(2, diameter)
                recycle()
            }
        }

        progressDrawable = CircularProgressDrawable(context).apply {
            strokeWidth = this@ProgressedImageView.strokeWidth
            strokeWidth = this@ProgressedImageView.strokeWidth
            invalidateSelf()
            strokeCap = Paint.Cap.ROUND
            invalidateSelf()
            backgroundColor = Color.TRANSPARENT
            invalidateSelf()
            setColorSchemeColors(color)
            callback = this@ProgressedImageView
        }
    }

    final override fun draw(canvas: Canvas) {
        super.draw(canvas)
        progressDrawable?.let { pd ->
            if (pd.isRunning) {
                pd.draw(canvas)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        progressDrawable?.let { pd ->
            if (diameter == -1f) {
                val pad = (strokeWidth/2).toInt()
                if (w != h) {
                    val x = w/2
                    val y = h/2
                    val wmin = min(w, h)
                    val s = wmin/2 - pad
                    if (wmin == h) {
                        pd.setBounds(x - s, pad, x + s, wmin - pad)
                    } else {
                        pd.setBounds(pad, y - s, wmin - pad, y + s)
                    }

                } else {
                    val sh = w - pad
                    pd.setBounds(pad, pad, sh, sh)
                }

            } else {
                // With an explicit diameter, the spinner is a square of that size centered in the
                // view, and it may extend past the view's edges.
                val x = w/2
                val y = h/2
                val s = (diameter/2).toInt()
                pd.setBounds(
                        x - s,
                        y - s,
                        x + s,
                        y + s)
            }
        }
    }

    /**
     * The spinner must be accepted here for its invalidateSelf calls to redraw this view.
     */
    final override fun verifyDrawable(who: Drawable) =
            (who === progressDrawable) || super.verifyDrawable(who)

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        // Once an image is set this way, any running spinner stops and is no longer drawn.
        progressDrawable?.stop()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        progressDrawable?.stop()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        progressDrawable?.stop()
    }
}
