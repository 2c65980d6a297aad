/*
 * Lays out a square FrameLayout with three full-size layers: a background image, a progress image
 * and a container holding a foreground image. The foreground padding is applied after layout
 * through a GlobalLayoutListener. Measuring forces both sides to the smaller spec size, capped by
 * sonar_max_size when that is between 1 and the smaller side. rotationSpeed is derived from
 * baseDuration and a full-turn duration, and pending rotationHandler messages are removed on
 * detach.
 */
package ru.seltetia.cydera.ui.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.cydera.cydera.R

import kotlin.jvm.JvmOverloads

import unnamed.GlobalLayoutListener

/**
 * A square view stacking a background image, a progress image
 * and a padded foreground image.
 */
class SonarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    //Max size in pixels; values below 1 mean no limit
    private var maxSize = 0

    //Step duration used to derive the rotation speed
    internal val baseDuration: Long = 24

    //Rotation per step for the configured full-turn duration
    internal var rotationSpeed: Float

    private val backgroundImage: AppCompatImageView
    internal val progressImage: AppCompatImageView
    internal val foregroundContainer: FrameLayout

    internal var rotationHandler: Handler? = null

    init {
        attrs?.let {
            // maxSize comes from its own styleable SonarViewSize. The default of -1 disables the
            // cap.
            val a = context.obtainStyledAttributes(attrs, R.styleable.SonarViewSize)
            maxSize = a.getDimensionPixelSize(R.styleable.SonarViewSize_sonar_max_size, -1)
            a.recycle()
        }

        // The default full turn takes 3500 ms, about 9.72 ms per degree, so the speed is 24 / 9.72
        // ≈ 2.47. This is the same as set_rotate_speed_millis(3500).
        rotationSpeed = baseDuration.toFloat() / (3500f / 360f)

        // Children are drawn in the order they are added, so the background lies under the
        // progress image, which lies under the foreground.
        backgroundImage = AppCompatImageView(getContext(), null)
        addView(
            backgroundImage,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )

        progressImage = AppCompatImageView(getContext(), null)
        progressImage.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(
            progressImage,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )

        // The foreground has its own container so its padding doesn't shrink the other two layers.
        foregroundContainer = FrameLayout(context)
        val foregroundImage = AppCompatImageView(context, null)
        foregroundImage.scaleType = ImageView.ScaleType.FIT_CENTER
        foregroundContainer.addView(
            foregroundImage,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        addView(foregroundContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SonarView)
            val progress_image_res =
                a.getResourceId(R.styleable.SonarView_sonar_progress_image, -1)
            val foreground_image_res =
                a.getResourceId(R.styleable.SonarView_sonar_foreground_image, -1)
            val background_image_res =
                a.getResourceId(R.styleable.SonarView_sonar_background_image, -1)
            val image_padding_factor =
                a.getInteger(R.styleable.SonarView_sonar_foreground_image_padding_factor, -1)

            // A foreground image gets a default padding factor of 12. A positive attribute factor
            // below registers a second listener with that factor as well.
            if (foreground_image_res != -1) {
                foregroundImage.setVisibility(View.VISIBLE)
                foregroundImage.setImageResource(foreground_image_res)
                set_foreground_image_padding(12f)
            }
            if (background_image_res != -1) {
                set_background_image(background_image_res)
            }
            if (progress_image_res != -1) {
                set_sonar_progress_image(progress_image_res)
            }
            if (image_padding_factor > 0) {
                set_foreground_image_padding(image_padding_factor.toFloat())
            }

            a.recycle()
        }
    }

    /**
     * A factor of zero or less clears the padding at once. Otherwise the work is deferred to a
     * GlobalLayoutListener that receives this view and the factor and runs once layout has
     * happened.
     */
    private fun set_foreground_image_padding(padding_factor: Float) {
        if (padding_factor <= 0) {
            foregroundContainer.setPadding(0, 0, 0, 0)
            return
        }
        foregroundContainer.viewTreeObserver?.addOnGlobalLayoutListener(
            GlobalLayoutListener(
                this,
                padding_factor
            )
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Removes pending messages with what 0 so none are handled after detach.
        rotationHandler?.removeMessages(0)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        var computedWidth = right - left
        var computedHeight = bottom - top

        // Non-square bounds write the smaller side, or the cap, into layoutParams without
        // requesting a new layout. Example: 400x300 gives 300, or 250 when maxSize is 250.
        if (computedWidth != computedHeight) {
            val smallerDimension = Math.min(computedWidth, computedHeight)

            // The cap applies only when 1 ≤ maxSize < the smaller side.
            if (maxSize in 1 until smallerDimension) {
                computedWidth = maxSize
                computedHeight = maxSize
            } else {
                computedWidth = smallerDimension
                computedHeight = smallerDimension
            }

            layoutParams.height = computedHeight
            layoutParams.width = computedWidth
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizes are read whatever the spec mode. Example: 400 by 300 with maxSize 0 measures as
        // 300 by 300.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        var smallerDimension = Math.min(widthSize, heightSize)

        if (maxSize in 1 until smallerDimension) {
            smallerDimension = maxSize
        }

        // Children are measured with exactly the square side on both axes.
        val bothMeasureSpec = MeasureSpec.makeMeasureSpec(smallerDimension, MeasureSpec.EXACTLY)
        super.onMeasure(bothMeasureSpec, bothMeasureSpec)
        setMeasuredDimension(smallerDimension, smallerDimension)
    }

    fun set_background_image(resId: Int) {
        if (resId != -1) {
            backgroundImage.setImageResource(resId)
        } else {
            backgroundImage.setImageDrawable(null)
        }
    }

    /**
     * A shorter full turn gives a larger speed. For example, 3600 ms gives 24 / 10 = 2.4.
     */
    fun set_rotate_speed_millis(millis: Long) {
        val value = millis / 360f
        rotationSpeed = baseDuration / value
    }

    fun set_sonar_progress_image(resId: Int) {
        // Passing -1 clears the progress image. set_background_image uses the same rule.
        if (resId != -1) {
            progressImage.setImageResource(resId)
        } else {
            progressImage.setImageDrawable(null)
        }
    }
}
