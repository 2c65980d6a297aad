package ru.seltetia.cydera.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import ru.seltetia.cydera.R

/**
 * Draws a semi-transparent overlay with a circular hole in it and a thin border around
 * the hole.
 */
class HelpHoleView @JvmOverloads constructor(context: Context, attrs: AttributeSet?)
    : View(context, attrs, 0) {
    private val clearPaint = Paint()
    private val borderPaint = Paint()

    /**
     * Semi transparent color, used for background.
     */
    private val overlayColor: Int

    private var centerX = -1f
    private var centerY = -1f
    private var radius = -1f

    init {
        overlayColor = context.getColor(R.color.guided_step_background_color)

        // A software layer gives the view its own bitmap, so the CLEAR circle exposes what lies
        // behind the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        clearPaint.isAntiAlias = true

        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.color = Color.TRANSPARENT

        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = Color.parseColor("#40000000")

        if (isInEditMode) {
            setBackgroundColor(Color.WHITE)

            centerX = 300f * 2
            centerY = 450f * 2
            radius = 100f * 2
            borderPaint.strokeWidth = (9 * 4 * 1f)
        }
    }

    /**
     * Places the hole at run time: its center and radius in this view's pixels.
     */
    fun setHole(x: Float, y: Float, r: Float) {
        centerX = x
        centerY = y
        radius = r
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The -1 defaults mean unconfigured. A zero center or zero radius also draws nothing.
        if (centerX <= 0 || centerY <= 0 || radius <= 0) {
            // Not configured yet
            return
        }
        // The order matters: fill the overlay, erase the hole, then draw the border.
        canvas.drawColor(overlayColor)
        canvas.drawCircle(centerX, centerY, radius, clearPaint)
        // A stroke is centered on its path, so shrinking the radius by half the width keeps the
        // border inside the hole. For example, radius 200 with width 36 gives a ring from 164 to
        // 200.
        canvas.drawCircle(centerX, centerY, radius - borderPaint.strokeWidth / 2, borderPaint)
    }
}
