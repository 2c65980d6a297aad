/*
 * Clips the children of a FrameLayout to a rectangle whose top edge is a quadratic arch, and
 * exposes that outline as a sampled point polygon. onSizeChanged sets the arch centre and calls
 * updatePath, which rebuilds both the clip path and the polygon. Changing radiusFactor also
 * rebuilds them. dispatchDraw applies the path around child drawing.
 */
package tgf.core.ui.layout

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

class SemicircleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Fraction of the height at which the arch meets the side edges: 0.3 on a view 400 px high
     * puts those ends at y = 120.
     */
    var radiusFactor = 0.3f
        set(value) {
            if (field != value) {
                field = value
                updatePath()
                invalidate()
            }
        }

    private val path = Path()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.RED
    }

    private var centerX = 0f
    var polygon: PointPolygon? = null
        private set

    init {
        // Only dispatchDraw does work here, and it still runs for the children while the layout's
        // own onDraw is skipped.
        setWillNotDraw(true)
    }

    private fun updatePath() {
        path.reset()

        path.moveTo(0f, height.toFloat())
        path.lineTo(0f, height * radiusFactor)
        // The control point sits above the view at -height*radiusFactor, so the curve peaks at y =
        // 0: for h = 400 and factor 0.3 the midpoint y is 0.25*120 + 0.5*(-120) + 0.25*120 = 0.
        path.quadTo(centerX, -height * radiusFactor,width.toFloat(), height * radiusFactor)
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, height.toFloat())
        path.close()

        // Sample points along the clip path to build the polygon
        polygon = PointPolygon()
        val pathMeasure = PathMeasure(path, false)
        val length = pathMeasure.length;

        // A step of length/80 gives about 80 samples whatever the size, but never less than 1 px
        // apart; a zero-length path before layout leaves the polygon empty.
        val num = max(1f, length / 80)
        val pos = FloatArray(2)
        var currentDistance = 0f
        while (currentDistance < length) {
            pathMeasure.getPosTan(currentDistance, pos, null)
            polygon?.points?.add(PointF(pos[0], pos[1]))
            currentDistance += num
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        // Restoring to the saved count drops the clip, so later drawing by the parent is not
        // clipped.
        canvas.restoreToCount(save)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w * 0.5f
        updatePath()
    }

}
