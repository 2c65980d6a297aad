/*
 * Animator listener whose mode decides how the target is handled. Mode 0 treats the target as a
 * TextView: it records each started animator in ProgressButtonBinder.progressStates, and on end or
 * cancel removes it via TextColorAnimator and restores the text color. Any other mode treats the
 * target as a SegmentedView and, only on end, clears its animating flag and redraws it.
 */
package unnamed

import android.animation.Animator
import android.view.View
import android.widget.TextView
import ru.cydera.common.view.SegmentedView

class ViewAnimatorListener(
    val target: View,
    val mode: Int
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> {
                val tv = target as TextView;
                TextColorAnimator.removeAnimator(tv, animation)
                TextColorAnimator.restoreTextColor(tv)
            }

            else -> {
                val sv = target as SegmentedView
                sv.animating = false
                sv.invalidate()
            }
        }
    }


    override fun onAnimationCancel(animation: Animator) {
        when (mode) {
            0 -> {
                val tv = target as TextView;
                TextColorAnimator.restoreTextColor(tv)
                TextColorAnimator.removeAnimator(tv, animation)
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            0 -> {
                val tv = target as TextView;
                val map = ProgressButtonBinder.progressStates
                // Animators accumulate per TextView, so a second animation on the same view is
                // appended to the existing list rather than replacing it.
                if (map.containsKey(tv)) {
                    map[tv]?.add(animation)
                } else {
                    map[tv] = mutableListOf(animation)
                }
            }
        }
    }

    private fun ignoreStartA(a: Animator) {
        // no-op
    }

    private fun ignoreStartB(a: Animator) {
        // no-op
    }

    private fun ignoreStartC(a: Animator) {
        // no-op
    }

    private fun ignoreStartD(a: Animator) {
        // no-op
    }
}
