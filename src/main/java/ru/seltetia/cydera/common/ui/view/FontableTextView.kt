/*
 * Text view that loads its typeface from a styled attribute, scales compound drawables so their
 * longer side matches one configured size, and can turn on uniform auto-size, an endless marquee,
 * or a line count that fills its height. The constructor reads the attributes. Every
 * Drawable-setting override then scales bounds through scaleDrawable, and the resource-id setters
 * rescale after the base class has loaded the drawables. setTextSize recomputes the auto-size
 * range whenever auto-size is enabled. With autoScroll set, the focus overrides keep the view
 * counted as focused so its marquee keeps running.
 */
package ru.seltetia.cydera.common.ui.view

import ru.seltetia.cydera.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.max
import unnamed.AutoSizeCompat
import unnamed.DrawableHelper
import unnamed.FontLoader
import unnamed.FontType

open class FontableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Converts the 8 sp default floor and the auto-size step into pixels.
     */
    private val scaledDensity = resources.displayMetrics.scaledDensity
    /**
     * Target pixel length of a drawable's longer side; 0 or less turns scaling off. It reads 0f
     * while the base constructor runs, because Kotlin field initializers run after super, so
     * drawables applied from XML there are scaled later by applyDrawableSizes.
     */
    private var drawableSize = -1f
    /**
     * Lower auto-size bound in pixels. The default is 8 sp, e.g. 16 px at a scaledDensity of 2.
     */
    private var minAutoSizeTextSize = (8 * scaledDensity).toInt()
    private var autoScroll = false
    private var fillLines = false
    private var autoSizeEnabled = false

    /**
     * Uses the relative order: index 0 start, 1 top, 2 end, 3 bottom.
     */
    private val drawablesImp: Array<Drawable?>
        get() = compoundDrawablesRelative

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FontableTextView)

        autoScroll = a.getBoolean(1, false)
        fillLines = a.getBoolean(0, false)
        setAutoScroll(autoScroll)

        val font = a.getInt(5, 2)
        // If the first load throws, the loader is reloaded and the load is tried once more. A
        // second failure escapes the constructor.
        try {
            typeface = FontLoader.loadFont(context, font)
        } catch (e: Exception) {
            FontLoader.reload(context)
            typeface = FontLoader.loadFont(context, font)
        }

        drawableSize = a.getDimension(2, 0f)
        autoSizeEnabled = a.getBoolean(3, false)
        if (autoSizeEnabled) {
            minAutoSizeTextSize = a.getDimensionPixelSize(4, minAutoSizeTextSize)

            gravity = Gravity.CENTER_VERTICAL
            // Only takes effect when the minimum is below the current text size; see
            // updateAutoSize.
            updateAutoSize()
        }
        a.recycle()
        // Runs last so that drawables the base constructor set from XML, before drawableSize was
        // known, get scaled now.
        applyDrawableSizes()
    }

    /**
     * Scales proportionally so the longer intrinsic side equals drawableSize. For example, a 48×24
     * drawable with drawableSize 24 gets scale 0.5 and bounds 24×12. Null drawables, or a size of
     * 0 or less, leave the bounds untouched.
     */
    private fun scaleDrawable(drawable: Drawable?) {
        drawable ?: return
        if (drawableSize > 0f) {
            val size = max(drawable.intrinsicHeight, drawable.intrinsicWidth)
            val scale = drawableSize / size.toFloat()
            drawable.setBounds(0, 0, (drawable.intrinsicWidth * scale).toInt(), (drawable.intrinsicHeight * scale).toInt())
        }
    }

    /**
     * Sets uniform auto-size from minAutoSizeTextSize up to the current text size, with a step
     * equal to scaledDensity truncated and kept at least 1. For example, density 2.0 with 32 px
     * text gives 16–32 px in 2 px steps. When the minimum is not below the current size, nothing
     * is configured and any earlier setting stays.
     */
    private fun updateAutoSize() {
        val currentSize = textSize.toInt()
        if (minAutoSizeTextSize < currentSize) {
            val step = max(1, scaledDensity.toInt())
            // API 27 and above go through AutoSizeCompat; lower levels use the view's own
            // AppCompat method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                AutoSizeCompat.setUniform(this, minAutoSizeTextSize, textSize.toInt(), step, TypedValue.COMPLEX_UNIT_PX)
            } else {
                setAutoSizeTextTypeUniformWithConfiguration(minAutoSizeTextSize, textSize.toInt(), step, TypedValue.COMPLEX_UNIT_PX)
            }
        }
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // Each new text size becomes the auto-size maximum, so auto-size never grows text past the
        // last size set.
        if (autoSizeEnabled) updateAutoSize()
    }

    /**
     * The Drawable setters scale each non-null drawable's bounds before the base class receives
     * it.
     */
    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        scaleDrawable(left)
        scaleDrawable(top)
        scaleDrawable(right)
        scaleDrawable(bottom)

        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelative(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        scaleDrawable(start)
        scaleDrawable(top)
        scaleDrawable(end)
        scaleDrawable(bottom)

        super.setCompoundDrawablesRelative(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        scaleDrawable(left)
        scaleDrawable(top)
        scaleDrawable(right)
        scaleDrawable(bottom)
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        scaleDrawable(start)
        scaleDrawable(top)
        scaleDrawable(end)
        scaleDrawable(bottom)
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    /**
     * The resource-id variants let the base class load the drawables first, then rescale them
     * through applyDrawableSizes.
     */
    override fun setCompoundDrawablesWithIntrinsicBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        applyDrawableSizes()
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        applyDrawableSizes()
    }

    /**
     * With a size set, the plain relative setter passes the scaled bounds on; otherwise intrinsic
     * bounds are applied. The array must hold the four relative slots.
     */
    private fun setDrawablesImp(drawables: Array<Drawable?>) {
        if (drawableSize > 0f) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3])
        }
    }

    /**
     * Replaces only the start drawable (slot 0) and/or the end drawable (slot 2). A 0 leaves that
     * side as it is, and both 0 does nothing. A resource that fails to load is ignored, so that
     * slot keeps its current drawable.
     */
    fun setDrawableResources(@DrawableRes start: Int = 0, @DrawableRes end: Int = 0) {
        if (start != 0 || end != 0) {
            val drawables = drawablesImp
            if (start != 0) {
                try {
                    drawables[0] = unnamed.DrawableHelper.getDrawable(context, start)
                } catch (ignored: Throwable) {
                }
            }
            if (end != 0) {
                try {
                    drawables[2] = unnamed.DrawableHelper.getDrawable(context, end)
                } catch (ignored: Throwable) {
                }
            }
            setDrawablesImp(drawables)
        }
    }

    fun setTypeface(typeface: FontType) {
        super.setTypeface(FontLoader.getTypeface(typeface, context))
    }

    /**
     * Calls super instead of the override so drawables scaled here are not scaled a second time.
     * Skipped while drawableSize is 0 or less.
     */
    private fun applyDrawableSizes() {
        if (drawableSize > 0f) {
            val drawables = compoundDrawablesRelative
            drawables.forEach {
                if (it != null) {
                    scaleDrawable(it)
                }
            }
            super.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
        }
    }

    /**
     * Turning it on sets a single-line marquee that repeats without limit. Turning it off only
     * clears the flag and leaves ellipsize and line settings as they are.
     */
    fun setAutoScroll(autoScroll: Boolean) {
        this.autoScroll = autoScroll
        if (autoScroll) {
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = Integer.MAX_VALUE
            setLines(1)
            isSingleLine = true
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (fillLines) {
            // Fits as many whole lines as the inner height allows. For example, height 300,
            // padding 10 and 10, and line height 40 give 280 / 40 = 7.
            val lines = (height - paddingBottom - paddingTop) / lineHeight
            // Acts only once there is laid-out text and the count differs, so the reset does not
            // repeat on every layout pass.
            if (lineCount > 0 && maxLines != lines) {
                setLines(lines)
                // Reassigning the same text makes the view lay it out again with the new line
                // count.
                text = text
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Goes through setDrawablesImp so the remaining drawables keep the configured size.
     */
    fun clearStartDrawable() {
        val drawables = drawablesImp
        drawables[0] = null
        setDrawablesImp(drawables)
    }

    fun clearEndDrawable() {
        val drawables = drawablesImp
        drawables[2] = null
        setDrawablesImp(drawables)
    }

    /**
     * With autoScroll, losing focus is never forwarded, so the view keeps the focused state its
     * marquee runs in.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (autoScroll) {
            if (focused) super.onFocusChanged(true, direction, previouslyFocusedRect)
        } else
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (autoScroll) {
            if (hasWindowFocus) super.onWindowFocusChanged(true)
        } else
            super.onWindowFocusChanged(hasWindowFocus)
    }

    /**
     * Reports focus whenever autoScroll is on, which TextView checks before running its marquee.
     */
    override fun isFocused(): Boolean {
        return autoScroll || super.isFocused()
    }

    fun setDrawableTint(@ColorInt color: Int) {
        unnamed.DrawableHelper.setTint(this, ColorStateList.valueOf(color))
    }
}
