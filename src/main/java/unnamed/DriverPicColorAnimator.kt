package unnamed

import android.animation.ValueAnimator
import android.widget.RelativeLayout
import ru.seltetia.cydera.ui.activities.DriverPicViewerActivity

class DriverPicColorAnimator(
    val activity: DriverPicViewerActivity,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Both modes set the animated Int as the background color of the viewer's root view.
     */
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) = when (mode) {
        0 -> activity.viewBinding.root.setBackgroundColor(valueAnimator.animatedValue as Int)
        else -> activity.viewBinding.root.setBackgroundColor(valueAnimator.animatedValue as Int)
    }
}
