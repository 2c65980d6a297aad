package unnamed

import android.animation.ValueAnimator
import android.widget.TextView

/**
 * The overflow peek of a text that runs past its maxLines: each frame scrolls the text down by
 * the animated Int (one line height at most, then back to 0). Kind 0 is the tariff page's
 * description (UiMessageHandler kind 9), kind 1 the tariff details' description (its default
 * kind); both scroll the same way.
 */
class AnimatorUpdateCallback(private val textView: TextView, private val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        textView.scrollY = animation.animatedValue as Int
    }
}
