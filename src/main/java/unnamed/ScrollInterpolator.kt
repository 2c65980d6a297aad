package unnamed

import android.graphics.PointF
import android.view.animation.Interpolator
import kotlin.math.abs

/**
 * A cubic Bezier easing curve from (0, 0) to (1, 1) with the control points start and end.
 * coefficientA/B/C hold the curve's polynomial coefficients, x and y apart:
 * p(t) = ((A t + B) t + C) t.
 */
class ScrollInterpolator : Interpolator {

    var coefficientA = PointF()
    var coefficientB = PointF()
    var coefficientC = PointF()
    var start = PointF()
    var end = PointF()

    override fun getInterpolation(input: Float): Float {
        coefficientC.x = 3f * start.x
        coefficientB.x = 3f * (end.x - start.x) - coefficientC.x
        coefficientA.x = 1f - coefficientC.x - coefficientB.x
        coefficientC.y = 3f * start.y
        coefficientB.y = 3f * (end.y - start.y) - coefficientC.y
        coefficientA.y = 1f - coefficientC.y - coefficientB.y
        val t = solveForX(input)
        return ((coefficientA.y * t + coefficientB.y) * t + coefficientC.y) * t
    }

    private fun curveX(t: Float) = ((coefficientA.x * t + coefficientB.x) * t + coefficientC.x) * t

    /** The curve parameter whose x is the given x: Newton steps, then bisection if they stall. */
    private fun solveForX(x: Float): Float {
        var t = x
        for (i in 0 until 8) {
            val error = curveX(t) - x
            if (abs(error) < 1e-5f) return t
            val slope = (3f * coefficientA.x * t + 2f * coefficientB.x) * t + coefficientC.x
            if (abs(slope) < 1e-6f) break
            t -= error / slope
        }
        var low = 0f
        var high = 1f
        t = x.coerceIn(0f, 1f)
        for (i in 0 until 30) {
            val value = curveX(t)
            if (abs(value - x) < 1e-5f) break
            if (value < x) low = t else high = t
            t = (low + high) / 2f
        }
        return t
    }
}
