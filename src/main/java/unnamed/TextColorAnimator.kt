package unnamed

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.SpannableString
import android.widget.TextView
import com.google.android.material.button.MaterialButton

object TextColorAnimator {

    /**
     * Удалить активную анимацию из реестра
     */
    @JvmStatic
    fun removeAnimator(view: TextView, animator: Animator) {
        if (AttachedViewRegistry.activeAnimations.containsKey(view)) {
            AttachedViewRegistry.activeAnimations[view]!!.let { animators ->
                animators.remove(animator)
                // The entry is dropped once empty, so a present key means at least one animator is
                // still tracked.
                if (animators.isEmpty()) {
                    AttachedViewRegistry.activeAnimations.remove(view)
                }
            }
        }
    }

    /**
     * Восстановить исходный цвет текста
     */
    @JvmStatic
    fun restoreTextColor(view: TextView) {
        if (AttachedViewRegistry.attachedViews.containsKey(view)) {
            AttachedViewRegistry.attachedViews[view]!!.originalColors?.let {
                view.setTextColor(it)
            } ?: run {
                // Without saved colours the text becomes transparent.
                view.setTextColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Отменить всю активную анимацию для TextView
     */
    @JvmStatic
    fun cancelAnimations(view: TextView) {
        if (AttachedViewRegistry.activeAnimations.containsKey(view)) {
            AttachedViewRegistry.activeAnimations[view]!!.let { animators ->
                animators.toList().forEach { animator ->
                    animator.cancel()
                }
                AttachedViewRegistry.activeAnimations.remove(view)
            }
        }
    }

    @JvmStatic
    fun animateTextChange(view: TextView, newText: SpannableString) {
        cancelAnimations(view)

        // A view never passed to attachTextChangeAnimator has no entry here and throws
        // NullPointerException.
        val config: TextAnimationConfig = AttachedViewRegistry.attachedViews[view]!!

        val animationConfig = AttachedViewRegistry.attachedViews[view]!!

        // Uses the colour for the current drawable state, black if no state matches, transparent
        // if no colours were saved.
        val targetColor = animationConfig.originalColors?.getColorForState(
            view.drawableState,
            Color.BLACK
        ) ?: Color.TRANSPARENT

        // Animates from fully transparent to the target colour.
        val fadeOut = ObjectAnimator.ofInt(
            view,
            "textColor",
            ColorTools.withAlpha(targetColor, 0),
            targetColor
        ).apply {
            duration = 150L
            setEvaluator(ArgbEvaluator())
            addListener(TextColorAnimationListener(view, 0))
        }

        // Animates from the target colour to fully transparent; its listener also gets the new
        // text and the other animator.
        val fadeIn = ObjectAnimator.ofInt(
            view,
            "textColor",
            targetColor,
            ColorTools.withAlpha(targetColor, 0)
        ).apply {
            duration = 150L
            setEvaluator(ArgbEvaluator())
            addListener(TextChangeAnimationListener(view, newText, fadeOut, 0))
        }

        fadeOut.start()
        fadeIn.start()
    }


    @JvmStatic
    fun attachTextChangeAnimator(button: MaterialButton) {
        val config = TextAnimationConfig().apply(NoMigrations.defaultParams)
        // These stored colours are what later animations target and restoreTextColor puts back.
        config.originalColors = button.textColors
        button.addOnAttachStateChangeListener(AttachedViewRegistry.attachStateListener)
        AttachedViewRegistry.attachedViews[button] = config
    }

}
