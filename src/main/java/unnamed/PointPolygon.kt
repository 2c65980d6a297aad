package unnamed

import android.graphics.PointF

/**
 * An outline sampled as points, in the order they were taken along the path.
 */
class PointPolygon {
    val points: MutableList<PointF> = ArrayList()
}
