package unnamed

import android.content.Context
import android.view.ViewConfiguration
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign

/**
 * The vertical scroll state of a WheelPicker. It holds a timed scroll (mode 0, eased by
 * interpolator) or a fling (mode 1, following SPLINE_POSITION); the picker's computeScroll steps it
 * and writes currX/currY/isFinished back. With flywheel, a fling started while one in the same
 * direction still runs adds the running velocity to the new one.
 */
class ItemScroller(context: Context, interpolator: Interpolator?, val flywheel: Boolean) {

    val interpolator: Interpolator = interpolator ?: DecelerateInterpolator()

    /** Fling deceleration in px/s²: the scroll friction times gravity, in screen pixels. */
    private val deceleration =
        ViewConfiguration.getScrollFriction() * GRAVITY_INCHES * 160f * context.resources.displayMetrics.density

    var mode = 0
    var isFinished = true
    var startTime = 0L
    var duration = 0
    var scale = 0f
    var startX = 0
    var startY = 0
    var finalX = 0
    var finalY = 0
    var deltaX = 0
    var deltaY = 0
    var currX = 0
    var currY = 0
    var maxY = Int.MAX_VALUE
    var distance = 0
    var currVelocity = 0f

    /** Scrolls dy pixels vertically from 0 in duration ms. */
    fun startScroll(dy: Int, duration: Int) {
        mode = 0
        isFinished = false
        this.duration = duration
        startTime = AnimationUtils.currentAnimationTimeMillis()
        startX = 0
        startY = 0
        finalX = 0
        finalY = dy
        deltaX = 0
        deltaY = dy
        currX = 0
        currY = 0
        scale = 1f / duration
    }

    /**
     * Flings vertically from startY with velocityY px/s, slowing down evenly until it stops,
     * kept between 0 and Int.MAX_VALUE.
     */
    fun fling(startY: Int, velocityY: Int) {
        var velocity = velocityY.toFloat()
        if (flywheel && !isFinished && mode == 1 && sign(currVelocity) == sign(velocity)) {
            velocity += currVelocity
        }
        mode = 1
        isFinished = false
        startTime = AnimationUtils.currentAnimationTimeMillis()
        currVelocity = velocity
        // Even deceleration: the fling lasts v / a and covers v² / 2a.
        val seconds = abs(velocity) / deceleration
        duration = (seconds * 1000f).roundToInt()
        distance = (abs(velocity) * seconds / 2f * sign(velocity)).roundToInt()
        startX = 0
        this.startY = startY
        currX = 0
        currY = startY
        maxY = Int.MAX_VALUE
        finalX = 0
        finalY = max(min(startY.toLong() + distance, maxY.toLong()), 0L).toInt()
    }

    companion object {
        private const val GRAVITY_INCHES = 386.0878f

        /**
         * Fraction of the fling distance covered at each hundredth of its duration, for an even
         * deceleration: 1 - (1 - t)².
         */
        @JvmField
        val SPLINE_POSITION = FloatArray(101) { i ->
            val t = i / 100f
            1f - (1f - t) * (1f - t)
        }
    }
}
