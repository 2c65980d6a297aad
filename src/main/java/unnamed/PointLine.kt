/*
 * Describes the line through two points with a precomputed slope and y-intercept, treating nearly
 * horizontal and nearly vertical lines as special cases.
 */
package unnamed

import android.graphics.PointF
import kotlin.math.abs

class PointLine(val start: PointF, val end: PointF) {
    /**
     * The horizontal test comes first, so a tiny y difference gives slope 0 even if x barely
     * differs too; for example, (0,0) to (0,0.005) counts as horizontal, not vertical.
     */
    val slope: Double = if (abs(start.y - end.y) < 0.01) {
        0.0
    } else if (abs(start.x - end.x) < 0.01) {
        Double.POSITIVE_INFINITY
    } else {
        ((start.y - end.y) / (start.x - end.x)).toDouble()
    }

    val yIntercept: Double = when {
        slope == 0.0 -> start.y.toDouble()
        // A vertical line crosses no y-intercept, so infinity marks it here as well.
        slope.isInfinite() -> Double.POSITIVE_INFINITY
        else -> start.y - slope * start.x
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as PointLine
        if (start != other.start) return false
        if (end != other.end) return false
        if (slope.toBits() != other.slope.toBits()) return false
        return yIntercept.toBits() == other.yIntercept.toBits()
    }

    override fun hashCode(): Int {
        var result = 31 + start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + slope.hashCode()
        result = 31 * result + yIntercept.hashCode()
        return result
    }
}
