/*
 * Draws ratingCount stars in a row: round(rating) filled stars, then empty stars, each starSize
 * pixels wide and separated by starSpacing, starting at startX. Attributes set the rating, count,
 * drawables (both tinted the same color), star size, spacing and maximum width. A missing or
 * negative spacing turns on auto spacing, which onLayout recomputes to spread the stars across the
 * width. Unless the view is an indicator, it acts as its own touch listener, and move or up events
 * map x to a star count through updateRating, which clamps, skips unchanged values, notifies the
 * listener and redraws. The rating and indicator flag survive state save and restore.
 */
package ru.seltetia.cydera.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import com.cydera.cydera.R

import kotlin.jvm.JvmOverloads
import kotlin.math.ceil
import kotlin.math.roundToInt

import unnamed.DrawableTintUtils
import unnamed.RateBarSavedState

class RateBarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs), View.OnTouchListener {

    /**
     * Listen to rating changes.
     *
     */
    private var onRatingChanged: ((RateBarView, Float, Boolean) -> Unit)? = null

    /** True, if the rating is only displayed and touches are ignored.
     */
    private var isIndicator = false

    /** Size of a single star in pixels.
     */
    private val starSize: Int

    /**
     * updateRating keeps this within 0..ratingCount, but the value read in init is not clamped.
     */
    private var rating = 0f

    /**
     * The rating count.
     */
    private var ratingCount: Int

    /**
     * The spacing between the stars in pixels.
     */
    private var starSpacing: Int

    /**
     * True when the star_spacing attribute is absent or negative. onLayout then derives the
     * spacing from the width.
     */
    private var autoSpacing: Boolean

    /**
     * Maximum width in pixels the view may use; ignored when not positive.
     */
    private var maxWidth: Int

    /**
     * onDraw draws nothing if either drawable failed to load.
     */
    private val emptyDrawable: Drawable?
    private val filledDrawable: Drawable?

    private var startX = 0
    /**
     * startX is the left offset of the first star. totalWidth is the star span that onTouch uses
     * to map x to a rating.
     */
    private var totalWidth = 0

    /**
     * One reused rectangle, shifted along for each star during drawing.
     */
    private val bounds = Rect()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RateBarView)
        // Calling setIndicator also installs or removes the touch listener.
        setIndicator(a.getBoolean(R.styleable.RateBarView_indicator, false))
        rating = a.getFloat(R.styleable.RateBarView_rating, 0f)
        ratingCount = a.getInteger(R.styleable.RateBarView_rating_count, 5)
        emptyDrawable = context.getDrawable(a.getResourceId(R.styleable.RateBarView_empty_drawable, R.drawable.ic_star_empty))?.also { drawable ->
            DrawableTintUtils.tint(drawable, context.getColor(R.color.colorRatingBarProgress))
        }
        filledDrawable = context.getDrawable(a.getResourceId(R.styleable.RateBarView_filled_drawable, R.drawable.ic_star_filled))?.also { drawable ->
            DrawableTintUtils.tint(drawable, context.getColor(R.color.colorRatingBarProgress))
        }

        // The default star size is 48dp converted to pixels.
        starSize = a.getDimension(R.styleable.RateBarView_star_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics)).toInt()
        // A default of -1 means auto spacing. Until onLayout replaces it, onMeasure uses -1: 5
        // stars of 48px give 5*48 + 4*(-1) = 236.
        starSpacing = a.getDimension(R.styleable.RateBarView_star_spacing, -1f).toInt()
        maxWidth = a.getDimension(R.styleable.RateBarView_view_maximum_width, -1f).toInt()
        autoSpacing = (starSpacing < 0)

        if (starSize < 0) {
            throw IllegalArgumentException("Rating size < 0 is not possible")
        }
        if (ratingCount < 1) {
            throw IllegalArgumentException("Rating count < 1 is not possible")
        }
        a.recycle()
    }

    /**
     * Clamps the rating to the star count and notifies the listener when it changes.
     */
    fun updateRating(newRating: Float, fromUser: Boolean) {
        // For example, with 5 stars a value of 7 becomes 5 and -1 becomes 0.
        var rating = newRating
        if (rating < 0) {
            rating = 0f
        } else if (rating > ratingCount) {
            rating = ratingCount.toFloat()
        }

        // The listener fires only on a real change, and that includes setRating calls during state
        // restore.
        if (rating == this.rating) {
            return
        }

        this.rating = rating
        onRatingChanged?.invoke(this, rating, fromUser)
        invalidate()
    }

    fun getRating(): Float = rating

    /**
     * To simplify calculation, we assume all stars are same size.
     */
    override fun onDraw(canvas: Canvas) {
        if (emptyDrawable == null || filledDrawable == null) return
        // Half values round up, so 2.5 draws 3 filled stars and 2.4 draws 2. No partial star is
        // drawn.
        val filledCount = rating.roundToInt() // round to closest int
        val emptyCount = ratingCount - filledCount // how many stars to be empty

        // 1st, draw filled stars
        bounds.set(startX, paddingTop, startX + starSize, paddingTop + starSize)
        for (i in 0 until filledCount) {
            filledDrawable.bounds = bounds
            filledDrawable.draw(canvas)
            // Moves one star width plus one gap to the right.
            bounds.offset(starSize + starSpacing, 0)
        }
        // 2nd, draw empty stars
        for (i in 0 until emptyCount) {
            emptyDrawable.bounds = bounds
            emptyDrawable.draw(canvas)
            bounds.offset(starSize + starSpacing, 0)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val count = ratingCount
        val size = starSize

        // Example: width 300, 5 stars of 48 gives (300 - 240) / 4 = 15. A positive, different
        // spacing is stored and another layout is requested so measuring uses it.
        if (autoSpacing && changed && count > 1) {
            val spacing = (width - count * size) / (count - 1)
            if (spacing > 0 && spacing != starSpacing) {
                starSpacing = spacing
                requestLayout()
            }
        }

        // Recomputed on every changed layout, using the spacing that may have just been updated
        // above.
        if (totalWidth == 0 || changed) {
            totalWidth = count * size + (count - 1) * starSpacing
        }

        // center the stars when the spacing is fixed and the view is wider than them
        if (!autoSpacing && changed && width > totalWidth) {
            // Example: width 300, 5 stars of 48, spacing 8 gives (300 - 240 - 32) / 2 = 14, so
            // startX becomes 14.
            val spacing = ((width - count * size) - (count - 1) * starSpacing) / 2
            if (spacing > 0) {
                startX = spacing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredWidth: Int

        val size = starSize

        // An EXACTLY spec takes the parent's size. Otherwise the star span is resolved against the
        // spec. A positive maxWidth caps the result in both cases.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        } else {
            val expectedWidth = size * ratingCount + (ratingCount - 1) * starSpacing
            measuredWidth = View.resolveSize(expectedWidth, widthMeasureSpec)
        }

        if (maxWidth > 0) {
            measuredWidth = Math.min(measuredWidth, maxWidth)
        }

        // Vertical padding is added after resolving against the spec. The width gets no padding.
        val measuredHeight = View.resolveSize(size, heightMeasureSpec)

        setMeasuredDimension(measuredWidth, measuredHeight + paddingTop + paddingBottom)
    }

    public override fun onRestoreInstanceState(state: Parcelable) {
        // A state this view did not create is passed straight to the superclass.
        val savedState = state as? RateBarSavedState ?: run {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(savedState.superState)
        // Restoring goes through updateRating, so the listener may fire with fromUser false.
        setRating(savedState.rating)
        setIndicator(savedState.indicator)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // Without a superclass state nothing is saved, so the rating and indicator flag are not
        // kept.
        if (superState != null) {
            return RateBarSavedState(superState).also { ss ->
                ss.rating = rating
                ss.indicator = isIndicator
            }
        }
        return superState
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Example: startX 0, totalWidth 280, 5 stars, x 100 gives ceil(100 / 280 * 5) =
                // ceil(1.79) = 2. Touches at or left of startX are ignored. DOWN is consumed
                // without a change, and other actions go to onTouchEvent.
                if (event.x > startX && event.x <= startX + totalWidth) {
                    updateRating(ceil(((event.x - startX) / totalWidth).toDouble() * ratingCount).toFloat(), true)
                }
            }
            else -> return onTouchEvent(event)
        }
        return true
    }

    fun setIndicator(indicator: Boolean) {
        this.isIndicator = indicator
        // An indicator drops this listener, so touches reach the default view handling.
        setOnTouchListener(if (indicator) null else this)
    }

    fun setOnRatingChangedListener(listener: ((RateBarView, Float, Boolean) -> Unit)?) {
        this.onRatingChanged = listener
    }

    /**
     * Set the rating, display it to user.
     * When the rating changed, onRatingChanged
     * will be called (unless in the constructor tho)
     *
     * @param rating The rating.
     */
    fun setRating(rating: Float) {
        updateRating(rating, false)
    }

}
