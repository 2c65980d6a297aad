/*
 * Routes each ValueAnimator frame to one view update chosen by the mode fixed at construction. The
 * target is cast to the type that mode expects, so a mismatched target and mode throws
 * ClassCastException on the first frame. Most modes copy the animated Float into alpha, scale,
 * translation or a custom x position, while modes 3 and 8 read an Int instead. Any mode outside
 * 0..9 treats the target as a SegmentedView.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import ru.cydera.common.view.SegmentedView
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.radar.view.RadarNavigationButtons
import ru.seltetia.cydera.ui.view.DotProgressBar

class AnimatorUpdateDispatcher(private val target: Any, private val mode: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                // Every car in the map fades together and the keys are ignored.
                val activeOrdersCars = target as Map<*, CarContainer>

                for ((key, value) in activeOrdersCars) {
                    (value.car as View).alpha = animation.animatedValue as Float
                }
            }

            1 -> {
                val imageView = target as ImageView
                imageView.alpha = animation.animatedValue as Float
            }

            2 -> {
                val carContainer = target as CarContainer
                (carContainer.car as View).alpha = animation.animatedValue as Float
            }

            3 -> {
                val progressBar = target as DotProgressBar

                // The animated Int picks which dot animator to start, and a value equal to
                // dotCount is skipped because it lies past the last index, e.g. with 3 dots only
                // indices 0, 1 and 2 are used.
                if (animation.animatedValue != progressBar.dotCount) {
                    val dotAnimator = progressBar.animators[animation.animatedValue as Int]
                    dotAnimator.start()
                }
            }

            4 -> {
                val dot = target as View
                // Scales the dot uniformly on both axes.
                dot.scaleX = animation.animatedValue as Float
                dot.scaleY = animation.animatedValue as Float
            }

            5 -> {
                val fadeController = target as FadingViewController
                val alpha = animation.animatedValue as Float
                fadeController.fadeView.alpha = alpha
            }

            6 -> {
                val activity = target as MainActivity
                val alpha = animation.animatedValue as Float

                activity.binding.fragmentContainer.alpha = alpha
                activity.binding.viewRouteParent.alpha = alpha

                activity.binding.actionFab.alpha = alpha
                activity.binding.promoButton.alpha = alpha
                activity.binding.mapFab.alpha = alpha

                // The shortcut and garland fade only while visible, so hidden ones keep their
                // current alpha.
                if (activity.binding.activeOrdersShortcut.visibility == View.VISIBLE) {
                    activity.binding.activeOrdersShortcut.alpha = alpha
                }

                if (activity.binding.decorGarland.visibility == View.VISIBLE) {
                    activity.binding.decorGarland.alpha = alpha
                }
            }

            7 -> {
                val overlay = target as FadingOverlay
                val alpha = animation.animatedValue as Float

                // alphaTarget is set on a 0..255 scale, so 0.5 becomes 127 after truncation, and
                // the fraction itself is also kept in currentAlpha.
                overlay.alphaTarget.alpha = (255 * alpha).toInt()
                overlay.currentAlpha = alpha
            }

            8 -> {
                val horizontalScrollView = target as HorizontalScrollView
                horizontalScrollView.scrollX = animation.animatedValue as Int
            }

            9 -> {
                val moveValue = animation.animatedValue as Float
                val buttons = target as RadarNavigationButtons

                // Both buttons move by the same fraction times their own margin, e.g. 0.5 with
                // margins 8 and 16 gives 4 and 8.
                buttons.binding.viewBtnCarTracking.translationY = moveValue * buttons.smallMargin
                buttons.binding.viewBtnRouteTracking.translationY = moveValue * buttons.largeMargin
            }

            else -> {
                val view = target as SegmentedView
                view.targetX = animation.animatedValue as Float
                // Redraws the view so it picks up the new targetX.
                view.invalidate()
            }
        }
    }
}
