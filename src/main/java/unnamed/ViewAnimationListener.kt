/*
 * Animator listener whose behaviour depends on kind. Kind 0 chains a text animation on a TextView,
 * and any other kind cleans up a faded car marker once its animation ends. For kind 0, each
 * started animator is recorded per view in ProgressButtonBinder.progressStates. The end callback
 * sets the final text and starts the follow-up animator unless the run was cancelled.
 */
package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.text.SpannableString
import android.view.View
import android.widget.TextView

class ViewAnimationListener(
    private val view: Any,
    private val text: CharSequence,
    private val animator: Any,
    private val kind: Int
) : Animator.AnimatorListener {

    private var cancelled = false

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        // Reset on each start so a restarted animation chains again after an earlier cancel.
        cancelled = false
        when (kind) {
            0 -> {
                val textView = view as TextView
                val states = ProgressButtonBinder.progressStates
                if (states.containsKey(textView)) {
                    states[textView]?.add(animation)
                } else {
                    val list = mutableListOf<Animator>(animation)
                    states[textView] = list
                }
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val textView = view as TextView
                textView.text = text as SpannableString
                if (!cancelled) (animator as ObjectAnimator).start()
                TextColorAnimator.removeAnimator(textView, animation)
            }
            else -> {
                val marker = view as CarMarkerMover
                marker.fadingMarkers.remove(text as String)
                marker.mapContainer.removeView((animator as CarContainer).car as View)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            0 -> {
                val textView = view as TextView
                textView.text = text as SpannableString
                // Android calls onAnimationEnd after onAnimationCancel, so this flag stops that
                // end callback from starting the chained animator.
                cancelled = true
                TextColorAnimator.restoreTextColor(textView)
                TextColorAnimator.removeAnimator(textView, animation)
            }
        }
    }
}
