/*
 * A text view that loads its typeface through FontLoader and adds optional behaviors chosen by
 * styled attributes. These are a looping marquee, uniform auto-sizing with a minimum, compound
 * drawables scaled to one size, a line count fitted to the height and a width shrunk to the widest
 * line. The attributes are read once in init. The marquee works by reporting focus and ignoring
 * focus loss, and every compound-drawable setter passes its drawables through scaleDrawable before
 * the superclass sees them.
 */
package ru.seltetia.cydera.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.max
import unnamed.DrawableLoader
import unnamed.FontLoader
import unnamed.FontType
import ru.seltetia.cydera.R
import androidx.core.widget.TextViewCompat

open class FontableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.scaledDensity
    /**
     * Overridden drawable setters can run from the superclass constructor before this initializer;
     * the field then still reads 0 and nothing is scaled, which is why init ends with
     * scaleCompoundDrawables.
     */
    private var drawableSize = -1f
    /**
     * Scaled density makes this 8 units that follow the font scale, for example 16 px at a scaled
     * density of 2.
     */
    private var minTextSize = (8 * density).toInt()
    private var autoScroll = false
    private val fitLinesToHeight: Boolean
    private val fitWidthToLines: Boolean
    /**
     * fullJustify still reads false while the superclass constructor runs, so setTextSize calls
     * made then skip updateAutoSize.
     */
    private val fullJustify: Boolean

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FontableTextView)
        autoScroll = a.getBoolean(1, false)
        fitLinesToHeight = a.getBoolean(0, false)
        fitWidthToLines = a.getBoolean(4, false)

        setAutoScroll(autoScroll)
        val fontIndex = a.getInt(6, 2)
        // If the retry in the catch block also throws, the exception leaves the constructor.
        try {
            setTypeface(FontLoader.loadFont(context, fontIndex))
        } catch (e: Exception) {
            // Reload the fonts once and retry
            FontLoader.reload(context)
            setTypeface(FontLoader.loadFont(context, fontIndex))
        }

        drawableSize = a.getDimension(2, 0f)
        fullJustify = a.getBoolean(3, false)

        // The minimum-size attribute is read only in full-justify mode; otherwise minTextSize
        // keeps its default.
        if (fullJustify) {
            minTextSize = a.getDimensionPixelSize(5, minTextSize)
            setGravity(Gravity.CENTER_VERTICAL)
            updateAutoSize()
        }

        a.recycle()

        scaleCompoundDrawables()
    }

    /**
     * Sets uniform auto-sizing from minTextSize up to the current text size, stepping by the whole
     * part of density with a floor of 1. For example, textSize 42 with scaled density 2.625 gives
     * a range of 16 to 42 in steps of 2. If the minimum is not below the current size, nothing
     * changes.
     */
    fun updateAutoSize() {
        val textSizeInt = textSize.toInt()
        if (minTextSize < textSizeInt) {
            val max = Math.max(1, density.toInt())
            val minTextSize = minTextSize
            val maxTextSize = textSize.toInt()
            if (Build.VERSION.SDK_INT >= 27) {
                setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, max, 0)
                return
            }

            setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, max, 0)

        }
    }

    private fun getDrawablesImp(): Array<Drawable?> =
            compoundDrawablesRelative

    /**
     * A positive drawableSize goes through the relative setter, whose override resizes each
     * drawable; otherwise drawables keep their intrinsic bounds.
     */
    private fun setDrawablesImp(dest: Array<Drawable?>) {
        if (drawableSize > 0) {
            setCompoundDrawablesRelative(dest[0], dest[1], dest[2], dest[3])
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(dest[0], dest[1], dest[2], dest[3])
        }
    }

    /**
     * Indexes follow compoundDrawablesRelative: 0 start, 1 top, 2 end, 3 bottom; the other sides
     * are kept.
     */
    fun clearStartDrawable() {
        val drawables = getDrawablesImp()
        drawables[0] = null
        setDrawablesImp(drawables)
    }

    fun clearEndDrawable() {
        val drawables = getDrawablesImp()
        drawables[2] = null
        setDrawablesImp(drawables)
    }

    fun scaleCompoundDrawables() {
        if (drawableSize > 0) {
            val drawables = getDrawablesImp()
            drawables.forEach {
                it?.run {
                    scaleDrawable(this)
                }
            }
            // The drawables are already scaled above, so this calls the superclass setter directly
            // instead of the override.
            super.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
        }
    }

    /**
     * TextView runs a marquee only for a focused or selected view, so reporting focus keeps
     * auto-scroll text moving.
     */
    override fun isFocused(): Boolean {
        return if (autoScroll) true else super.isFocused()
    }

    private fun scaleDrawable(drawable: Drawable?) {
        if (drawableSize > 0 && drawable != null) {
            // Fits the longer side to drawableSize and keeps the aspect ratio: a 96 × 64 drawable
            // with drawableSize 48 gets scale 0.5 and bounds 48 × 32.
            val scale = drawableSize / max(drawable.intrinsicHeight, drawable.intrinsicWidth)
            drawable.setBounds(0, 0, (drawable.intrinsicWidth * scale).toInt(), (drawable.intrinsicHeight * scale).toInt())
        }
    }



    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // With auto-scroll on, focus loss is swallowed and only gains reach the superclass,
        // consistent with isFocused.
        if (autoScroll) {
            if (focused)
                super.onFocusChanged(true, direction, previouslyFocusedRect)
        } else {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (fitLinesToHeight) {
            // Integer division of the content height by the line height: 200 px tall with 10 px
            // padding on each side and 50 px lines gives 3 lines.
            val lines = (getHeight() - getPaddingBottom() - getPaddingTop()) / getLineHeight();
            // Skipped before any text is laid out and when the count already matches, so the
            // relayout from setLines happens only when the count changes.
            if (getLineCount() > 0 && getMaxLines() != lines) {
                setLines(lines)
                setText(getText())
            }
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (fitWidthToLines) {
            val layout = getLayout();
            if (layout != null) {
                val lineCount = layout.getLineCount();
                if (lineCount > 1) {
                    var maxTextWidth = 0f;
                    for (i in 0 until lineCount) {
                        maxTextWidth = Math.max(maxTextWidth.toDouble(), layout.getLineMax(i).toDouble()).toFloat();
                    }
                    val newWidth = Math.ceil(maxTextWidth.toDouble()).toInt() + getPaddingLeft() + getPaddingRight();

                    setMeasuredDimension(newWidth, getMeasuredHeight());
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onWindowFocusChanged(focused: Boolean) {
        // Same rule as onFocusChanged: while auto-scroll is on, losing window focus is not passed
        // on.
        if (autoScroll) {
            if (focused)
                super.onWindowFocusChanged(true)
        } else {
            super.onWindowFocusChanged(focused)
        }
    }

    /**
     * Enabling sets a single-line marquee that repeats without limit. Disabling only clears the
     * flag and leaves ellipsize, line count and single-line mode as they were.
     */
    fun setAutoScroll(value: Boolean) {
        autoScroll = value
        if (autoScroll) {
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = Int.MAX_VALUE
            setLines(1)
            setSingleLine(true)
        }
    }

    /**
     * Every drawable setter scales first, so drawables set from any path respect drawableSize.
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

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        scaleDrawable(start)
        scaleDrawable(top)
        scaleDrawable(end)
        scaleDrawable(bottom)
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        scaleDrawable(left)
        scaleDrawable(top)
        scaleDrawable(right)
        scaleDrawable(bottom)
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    /**
     * Applies one color for every state to all compound drawables.
     */
    fun setDrawableTint(color: Int) {
        TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // With full justify, each new size becomes the auto-size maximum.
        if (fullJustify) updateAutoSize()
    }

    fun setTypeface(typeface: FontType) {
        super.setTypeface(FontLoader.getTypeface(typeface, context))
    }

    /**
     * The superclass resolves the ids to drawables; the rescale afterwards brings them to
     * drawableSize.
     */
    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawableResId: Int, topDrawableResId: Int, endDrawableResId: Int, bottomDrawableResId: Int) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawableResId, topDrawableResId, endDrawableResId, bottomDrawableResId)
        scaleCompoundDrawables()
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(leftDrawableResId: Int, topDrawableResId: Int, rightDrawableResId: Int, bottomDrawableResId: Int) {
        super.setCompoundDrawablesWithIntrinsicBounds(leftDrawableResId, topDrawableResId, rightDrawableResId, bottomDrawableResId)
        scaleCompoundDrawables()
    }

    /**
     * A zero id leaves that side as it is, and two zeros return at once. A load that throws is
     * swallowed by runCatching, so that side keeps its previous drawable while the other side can
     * still change.
     */
    fun setDrawableResources(startDrawableId: Int = 0, endDrawableId: Int = 0) {
        if (startDrawableId == 0 && endDrawableId == 0) return
        val drawables = getDrawablesImp()
        if (startDrawableId != 0) {
            runCatching {
                drawables[0] = DrawableLoader.loadDrawable(context, startDrawableId)
            }
        }
        if (endDrawableId != 0) {
            runCatching {
                drawables[2] = DrawableLoader.loadDrawable(context, endDrawableId)
            }
        }
        setDrawablesImp(drawables)
    }
}
