/*
 * A row of round dots that pulse in turn. Each dot has its own animator that scales it from
 * minScale to maxScale and back, and one endless loop animator walks an index across the dots,
 * starting the pulse of the dot at that index. The loop starts only from setVisibility(VISIBLE) or
 * on reattaching after being detached while running; other visibilities and detaching cancel it.
 */
package ru.seltetia.cydera.common.ui.view

import ru.seltetia.cydera.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

class DotProgressBar : android.widget.FrameLayout {
    private var dotColor    = Color.BLACK
    /**
     * The defaults are a 1 dp margin and a 5 dp radius, giving 10 dp dots, rounded down to whole
     * pixels.
     */
    private var dotMargin   = (1 * context.resources.displayMetrics.density).toInt()
    private var dotRadius   = (5 * context.resources.displayMetrics.density).toInt()
    private var dotCount    = 3
    /**
     * Length in ms of one full sweep of the loop over all dots.
     */
    private var duration    = 800
    private var minScale    = 0.6f
    private var maxScale    = 1.0f

    private var dotAnimators = ArrayList<ValueAnimator>()
    private var loopAnimator = null as ValueAnimator?
    private var resumeOnAttach = false

    /**
     * The dots sit in this row, centred in the frame; clipping is turned off here and on the frame
     * so that scaled-up dots are drawn whole.
     */
    private val container = LinearLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        clipChildren = false
        clipToPadding = false
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, DEFAULT_FLAGS) {
        clipChildren = false
        clipToPadding = false

        if (attrs != null) {
            context.obtainStyledAttributes(
                    attrs,
                    R.styleable.DotProgressBar
            ).apply {
                dotColor    = getColor(1, Color.BLACK)
                dotMargin   = getDimension(3, dotMargin.toFloat()).toInt()
                dotRadius   = getDimension(6, dotRadius.toFloat()).toInt()
                // A styled count of zero or less creates no dots and no pulse animators.
                dotCount    = getInt(2, 3)
                duration    = getInt(0, 800)
                minScale    = getFloat(5, .6f)
                maxScale    = getFloat(4, 1f)
                recycle()
            }
        }

        addView(container)

        // The same drawable instance becomes the background of every dot.
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(dotColor)

        dotAnimators.clear()

        for (i in 0 until dotCount) {
            val view = View(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                        dotRadius*2,
                        dotRadius*2
                ).apply {
                    setMargins(dotMargin, dotMargin, dotMargin, dotMargin)
                }

                scaleX = minScale
                scaleY = minScale
                background = drawable
            }

            container.addView(view)

            dotAnimators.add(
                    ValueAnimator.ofFloat(minScale, maxScale).apply {
                        addUpdateListener { animation ->
                            view.scaleX = animation.animatedValue as Float
                            view.scaleY = view.scaleX
                        }
                        // Each half of a pulse lasts duration / dotCount in whole ms: 800 / 3
                        // gives 266 ms up and 266 ms back.
                        duration        = this@DotProgressBar.duration / dotCount.toLong()
                        repeatCount     = 1
                        repeatMode      = ValueAnimator.REVERSE
                        interpolator    = LinearInterpolator()
                    }
            )
        }

        loopAnimator?.cancel()
        // Over one duration the index runs from 0 to dotCount, so with 3 dots and 800 ms each
        // index holds for about 266 ms; the final value equals dotCount and is skipped by the size
        // check.
        loopAnimator = ValueAnimator.ofInt(0, dotCount).apply {
            // Start the pulse of the dot whose turn it is
            addUpdateListener { animation ->
                val index = animation.animatedValue as Int
                if (index < dotAnimators.size) {
                    val dotAnimator = dotAnimators[index]
                    // The update fires on every frame while an index holds, so this check starts
                    // each pulse once instead of restarting it.
                    if (!dotAnimator.isRunning) {
                        dotAnimator.start()
                    }
                }
            }

            repeatMode      = ValueAnimator.RESTART
            repeatCount     = ValueAnimator.INFINITE
            duration        = this@DotProgressBar.duration.toLong()
            interpolator    = LinearInterpolator()
        }
    }

    override fun setVisibility(visibility: Int) {
        when(visibility) {
            View.VISIBLE    -> loopAnimator?.start()
            else            -> loopAnimator?.cancel()
        }

        super.setVisibility(visibility)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach && visibility == View.VISIBLE) {
            loopAnimator?.start()
        }
        resumeOnAttach = false
    }

    override fun onDetachedFromWindow() {
        // Records whether the loop was started, so that onAttachedToWindow can resume it if the
        // view is still visible.
        resumeOnAttach = loopAnimator?.isStarted == true
        loopAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Passed as defStyleAttr, so no theme attribute supplies default styling.
         */
        val DEFAULT_FLAGS   = 0
    }
}
