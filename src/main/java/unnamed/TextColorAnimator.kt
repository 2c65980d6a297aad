/*
 * Animates a TextView's text colour during a text change and keeps per-view state in two maps on
 * ProgressButtonBinder. progressStates holds running animators and lifecycleObservers holds
 * TextChangeAnimatorParams. attachTextChangeAnimator must run for a view before animateTextChange,
 * whose !! throws otherwise.
 */
package unnamed

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.SpannableString
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.github.razir.progressbutton.TextChangeAnimatorParams
import com.google.android.material.button.MaterialButton

object TextColorAnimator {

    /**
     * Удалить активную анимацию из реестра
     */
    @JvmStatic
    fun removeAnimator(view: TextView, animator: Animator) {
        if (ProgressButtonBinder.progressStates.containsKey(view)) {
            ProgressButtonBinder.progressStates[view]!!.let { animators ->
                animators.remove(animator)
                // Dropping the empty entry keeps containsKey true only while the view has
                // animators.
                if (animators.isEmpty()) {
                    ProgressButtonBinder.progressStates.remove(view)
                }
            }
        }
    }

    /**
     * Восстановить исходный цвет текста
     */
    @JvmStatic
    fun restoreTextColor(view: TextView) {
        if (ProgressButtonBinder.lifecycleObservers.containsKey(view)) {
            ProgressButtonBinder.lifecycleObservers[view]!!.textColorList?.let {
                view.setTextColor(it)
            } ?: run {
                // A registered view with no saved colours turns transparent, and unregistered
                // views are left as they are.
                view.setTextColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Отменить всю активную анимацию для TextView
     */
    @JvmStatic
    fun cancelAnimations(view: TextView) {
        if (ProgressButtonBinder.progressStates.containsKey(view)) {
            ProgressButtonBinder.progressStates[view]!!.let { animators ->
                animators.toList().forEach { animator ->
                    animator.cancel()
                }
                ProgressButtonBinder.progressStates.remove(view)
            }
        }
    }

    @JvmStatic
    fun animateTextChange(view: TextView, newText: SpannableString) {
        cancelAnimations(view)

        val config: TextChangeAnimatorParams = ProgressButtonBinder.lifecycleObservers[view]!!

        val animationConfig = ProgressButtonBinder.lifecycleObservers[view]!!

        // The colour for the view's current state, black if the list has no match, transparent if
        // no list was saved; 0xFF000000 with alpha set to 0 becomes 0x00000000.
        val targetColor = animationConfig.textColorList?.getColorForState(
            view.drawableState,
            Color.BLACK
        ) ?: Color.TRANSPARENT

        val fadeOut = ObjectAnimator.ofInt(
            view,
            "textColor",
            ColorUtils.setAlphaComponent(targetColor, 0),
            targetColor
        ).apply {
            duration = 150L
            setEvaluator(ArgbEvaluator())
            addListener(ViewAnimatorListener(view, 0))
        }

        // fadeIn animates from the full target colour to alpha 0 and is the only one started here;
        // fadeOut, the reverse, goes to fadeIn's listener along with newText.
        val fadeIn = ObjectAnimator.ofInt(
            view,
            "textColor",
            targetColor,
            ColorUtils.setAlphaComponent(targetColor, 0)
        ).apply {
            duration = 150L
            setEvaluator(ArgbEvaluator())
            addListener(ViewAnimationListener(view, newText, fadeOut, 0))
        }

        fadeIn.start()
    }


    @JvmStatic
    fun attachTextChangeAnimator(button: MaterialButton) {
        val config = TextChangeAnimatorParams()
        // Colours are captured once, so later calls use the button's colours as of this call.
        config.textColorList = button.textColors
        button.addOnAttachStateChangeListener(ProgressButtonBinder.startInput)
        ProgressButtonBinder.lifecycleObservers[button] = config
    }

}
