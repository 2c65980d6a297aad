/*
 * Clips its children to a shape with a straight bottom and sides and a quadratic curve across the
 * top. The curve starts and ends at radiusFactor of the height and touches the top edge at the
 * horizontal center. The outline is rebuilt on every size change and every radiusFactor change.
 * Each rebuild also samples the outline into a fresh point polygon.
 */
package ru.seltetia.cydera.common.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.FrameLayout

import kotlin.math.max

import unnamed.PointPolygon

class SemicircleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {
    private val clipPath = Path()
    var radiusFactor = 0.3f
        set(value) {
            if (field == value) return
            field = value
            rebuildPath()
            invalidate()
        }
    private var centerX = 0f
    var polygon: PointPolygon? = null
        private set

    init {
        val debugPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.style = Paint.Style.FILL
            it.color = Color.RED
        }
        // Skipping onDraw is fine because the clip is applied in dispatchDraw, which still runs
        // for the children.
        setWillNotDraw(true)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val restoreCount = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(restoreCount)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        rebuildPath()
    }

    fun rebuildPath() {
        clipPath.run {
            reset()
            moveTo(0f, height.toFloat())
            lineTo(0f, height * radiusFactor)
            // The control point lies above the view, so the curve's middle reaches y = 0. With
            // height 100 and factor 0.3, the sides begin at y = 30 and the center touches the top.
            quadTo(centerX, -height * radiusFactor, width.toFloat(), height * radiusFactor)
            lineTo(width.toFloat(), height.toFloat())
            lineTo(0f, height.toFloat())
            close()
        }

        polygon = PointPolygon()
        val measure = PathMeasure(clipPath, false)
        // The step targets about 80 samples around the outline but never goes below 1 px, so an
        // outline shorter than 80 px gives roughly one point per pixel. A zero-size view gives an
        // empty polygon.
        val step = max(1f, measure.length / 80)

        var length = 0f
        val coord = FloatArray(2)
        while (length < measure.length) {
            measure.getPosTan(length, coord, null)
            polygon?.points?.add(PointF(coord[0], coord[1]))
            length += step
        }

        invalidate()
    }
}
