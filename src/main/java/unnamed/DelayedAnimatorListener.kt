/*
 * On the first end of an animation, reuses the same animator to run from fromValue back to zero
 * after 150 ms. A shared boolean ref records that this replay has happened, so the second end does
 * nothing.
 */
package unnamed

import android.animation.Animator
import android.animation.ValueAnimator

import kotlin.jvm.internal.Ref

class DelayedAnimatorListener(
    val startedFlag: Ref.BooleanRef,
    val animator: ValueAnimator,
    val fromValue: Int,
    val mode: Int
) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        if (!startedFlag.element) {
            // The flag is set before restarting so the end of the replay does not start it again.
            startedFlag.element = true

            // Run once more, back to zero, after a short delay
            animator.setIntValues(fromValue, 0)
            animator.startDelay = 150L
            animator.start()
        }
    }

}
