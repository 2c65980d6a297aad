/*
 * Builds a centered row of oval dots inside a FrameLayout and pulses them in turn using two levels
 * of ValueAnimator. Each dot has its own animator that scales it from minScale to maxScale and
 * back. One infinite indicator animator walks an index across the row and starts the dot whose
 * turn it is. Styling is read once in init, and only setVisibility and the attach and detach
 * callbacks start or stop the indicator.
 */
package ru.seltetia.cydera.ui.view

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
import unnamed.DensityUtils
import ru.seltetia.cydera.R

/**
 * A row of dots that pulse one after another.
 *
 * The animation runs while the view is visible; use [View.setVisibility] to start or stop it.
 */
class DotProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {
    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * These values are only used while init builds the dots; changing them later leaves the
     * existing dots and animators as they were.
     */
    var dotColor = Color.BLACK
    var dotMargin: Int = DensityUtils.dpToPx(1f)
    var dotSize: Int = DensityUtils.dpToPx(5f)
    var dotCount = 3
    var animationDuration = 800
    var minScale = 0.6f
    var maxScale = 1f
    /**
     * Holds one animator per dot, in the same order as the dots in container, so an index from the
     * indicator maps directly to its dot.
     */
    internal val animators = ArrayList<ValueAnimator>()
    private val container: LinearLayout = LinearLayout(context)
    private var indicatorAnimator: ValueAnimator? = null
    private var resumeOnAttach = false

    init {
        setClipChildren(false)
        setClipToPadding(false)
        val defaultMargin = dotMargin
        val defaultSize = dotSize
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.DotProgressBar)
            dotColor = a.getColor(1, dotColor)
            dotMargin = a.getDimension(
                3,
                defaultMargin.toFloat()
            ).toInt()
            dotSize = a.getDimension(
                6,
                defaultSize.toFloat()
            ).toInt()
            dotCount = a.getInt(2, 3)
            animationDuration = a.getInt(0, 800)
            minScale = a.getFloat(5, 0.6f)
            maxScale = a.getFloat(4, 1f)
            a.recycle()
        }
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        container.layoutParams = lp
        container.setClipChildren(false)
        container.setClipToPadding(false)
        addView(container)
        // This single drawable is the background of every dot, so all dots share one color.
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.OVAL
        shape.setColor(dotColor)
        animators.clear()
        for (i in 0 until dotCount) {
            val point = View(context)
            // Each side is twice dotSize, so dotSize acts as the radius: the 5 dp default gives a
            // 10 dp dot before scaling.
            val dotLP = LayoutParams(
                dotSize*2, dotSize*2
            )
            dotLP.setMargins(dotMargin, dotMargin, dotMargin, dotMargin)
            point.layoutParams = dotLP
            point.scaleX = minScale
            point.scaleY = minScale
            point.background = shape
            container.addView(point)
            val animator = ValueAnimator.ofFloat(minScale, maxScale)
            // Scales the dot with the animated value
            animator.addUpdateListener {
                val scale = it.animatedValue as Float
                point.scaleX = scale
                point.scaleY = scale
            }
            // Each pulse gets one share of the cycle in each direction. With 800 ms and 3 dots
            // that is 266 ms up and 266 ms back (long division), so consecutive dots overlap.
            animator.duration = animationDuration.toLong() / dotCount
            animator.repeatCount = 1
            animator.repeatMode = ValueAnimator.REVERSE
            animator.interpolator = LinearInterpolator()
            animators.add(animator)
        }

        indicatorAnimator?.apply {
            cancel()
        }

        // Counts from 0 to dotCount over the full duration, so each index lasts about
        // animationDuration / dotCount; with 3 dots and 800 ms, dot 1 starts near 267 ms.
        indicatorAnimator = ValueAnimator.ofInt(DEFAULT_INDEX, dotCount).apply {
            // Starts the pulse of the dot whose turn it is
            addUpdateListener {
                val index = it.animatedValue as Int
                val dotAnimator = animators.getOrNull(index)
                // The listener fires on every frame, so the isRunning check keeps a dot from
                // restarting mid-pulse. The final index, dotCount, has no animator, and getOrNull
                // makes it a no-op.
                if (dotAnimator != null && !dotAnimator.isRunning) {
                    dotAnimator.start()
                }
            }
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = animationDuration.toLong()
            interpolator = LinearInterpolator()
        }
    }

    /**
     * VISIBLE starts the indicator and INVISIBLE or GONE cancels it. init never starts it, so the
     * dots stay still until this is called with VISIBLE.
     */
    override fun setVisibility(value: Int) {
        indicatorAnimator?.let {
            if (value == View.VISIBLE) it.start() else it.cancel()
        }

        super.setVisibility(value)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The indicator restarts only if it was running at detach and the view is still visible.
        // The flag is cleared either way, so a later attach does not resume it again.
        if (resumeOnAttach && visibility == View.VISIBLE) {
            indicatorAnimator?.start()
        }
        resumeOnAttach = false
    }

    override fun onDetachedFromWindow() {
        // This is read before cancel because cancel clears isStarted.
        resumeOnAttach = indicatorAnimator?.isStarted == true
        indicatorAnimator?.cancel()
        animators.forEach { it.cancel() }
        super.onDetachedFromWindow()
    }

}
