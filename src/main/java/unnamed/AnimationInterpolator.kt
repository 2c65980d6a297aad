package unnamed

import android.view.animation.Interpolator

/**
 * The easing curves the app's view animations pick by kind: 1 decelerates (fast start, slow
 * end); any other kind is linear.
 */
class AnimationInterpolator(private val kind: Int) : Interpolator {
    override fun getInterpolation(input: Float): Float = when (kind) {
        1 -> 1f - (1f - input) * (1f - input)
        else -> input
    }
}
