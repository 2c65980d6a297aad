/*
 * Shows a blocking progress overlay with an optional message, fading it in and out over 200 ms.
 * The constructor inflates the layout and starts the view hidden. It moves any color background
 * onto the inflated child, so the view's own alpha is left free for the fade animations. show and
 * hide share one animator field, and show cancels any running fade before it starts its own. The
 * setVisibility override makes the view focusable and clickable only while it is visible, so it
 * catches touches on the content below only then.
 */
package ru.seltetia.cydera.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ru.seltetia.cydera.R
import ru.seltetia.cydera.databinding.ViewFullscreenProgressBinding

/**
 * Full-view progress indicator, which appears on top of other views.
 */
class FullscreenProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {
    private val binding = ViewFullscreenProgressBinding
            .inflate(LayoutInflater.from(context), this, false)
    private var fadeAnimator: ObjectAnimator? = null

    init {
        addView(binding.root)

        if (!isInEditMode) {
            // Hidden until show is called, but left visible in the layout editor for preview.
            visibility = View.GONE
        }

        val originalBackground = background
        if (originalBackground != null && originalBackground is ColorDrawable) {
            // Move background color (and alpha) to child
            val colorDrawable = ColorDrawable(originalBackground.color)
            // The view's alpha moves into the drawable and the view is reset to opaque, because
            // the fades animate alpha between 0 and 1; for example, alpha 0.5 gives a drawable
            // alpha of 127.
            if (alpha != 1f) {
                colorDrawable.alpha = (alpha * 255).toInt()
                alpha = 1f
            }
            binding.root.background = colorDrawable
            setBackgroundColor(Color.TRANSPARENT)
        } else {
            // Default background for the child
            binding.root.setBackgroundColor(context.getColor(R.color.dialogBackgroundTrans))
        }
        binding.viewLoadingFullscreenText.setTextColor(context.getColor(R.color.primary_text))
    }

    fun hide() {
        if (visibility == View.VISIBLE) {
            // Fades from the current alpha, so a fade-in that is still running carries on from
            // where it is.
            fadeAnimator = ObjectAnimator.ofFloat(this@FullscreenProgressView, "alpha", alpha, 0f)
            fadeAnimator?.duration = 200
            fadeAnimator?.start()
            fadeAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    // Runs when the fade finishes or is cancelled, so a cancel from show also sets
                    // GONE first, and show then fades in again from 0.
                    visibility = View.GONE
                }
            })
        }
    }

    fun show(res: Int?) {
        val text = if (res != null) context.getString(res) else null
        if (fadeAnimator != null) {
            fadeAnimator!!.cancel()
        }
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            fadeAnimator = ObjectAnimator.ofFloat(this@FullscreenProgressView, "alpha", 0f, 1f)
            fadeAnimator?.duration = 200
            fadeAnimator?.start()
        } else {
            // Already visible, so alpha snaps to fully opaque instead of fading again.
            alpha = 1f
        }
        // A null resource or an empty string hides the message line.
        if (text != null && text.isNotEmpty()) {
            binding.viewLoadingFullscreenText.visibility = View.VISIBLE
            binding.viewLoadingFullscreenText.text = text
        } else {
            binding.viewLoadingFullscreenText.visibility = View.GONE
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        val nowVisible = this.visibility == View.VISIBLE
        isFocusable = nowVisible
        isClickable = nowVisible
    }

}
