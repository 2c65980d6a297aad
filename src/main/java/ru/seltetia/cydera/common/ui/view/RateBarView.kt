/*
 * Draws a row of star drawables, filled for the rounded rating and empty for the rest, and lets
 * touch set a whole-star rating unless the view is an indicator. The constructor reads the
 * attributes and tints both drawables. Measure and layout then derive spacing, barWidth and
 * barLeft, which onDraw and onTouch both depend on. Every rating change, whether from touch,
 * setRating or state restore, passes through updateRating, which clamps the value, stores it,
 * notifies the listener and redraws. The rating and the indicator mode are saved with the view's
 * instance state and restored from it.
 */
package ru.seltetia.cydera.common.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.roundToInt
import ru.seltetia.cydera.R
import unnamed.ColorResolver
import unnamed.DrawableResolver
import unnamed.IntentExtras
import unnamed.RateBarSavedState

class RateBarView @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null) : View(context, attrs, 0),
                                                                View.OnTouchListener {

    /**
     * Left edge in pixels where the first star is drawn and from which touch positions are
     * measured; onLayout sets it only when spacing is fixed and the view is wider than the bar.
     */
    var barLeft = 0
    /**
     * Total width of the stars plus the gaps between them. It is zero until the first layout and
     * is used to turn a touch x into a rating.
     */
    var barWidth = 0

    /**
     * Reused for each star in onDraw so that drawing allocates nothing.
     */
    private val bounds = Rect()
    val emptyStar: Drawable?
    val filledStar: Drawable?
    val starSize: Int
    /**
     * Max width of widget. Widget will not be bigger than this.
     *
     * Range < 0 => not set
     */
    var maxWidth = -1
    /**
     * Spacing between the stars
     */
    var spacing = 0

    /**
     * Amount of stars to display
     */
    var count = 5

    /**
     * Indicates if spacing between the stars is automatically calculated
     */
    var autoSpacing = true

    /**
     * Indicator
     */
    private var indicator = false

    /**
     * Rating
     */
    private var rating = 0f

    /**
     * Receives the view as receiver, the clamped rating and whether the change came from touch;
     * updateRating calls it only when the stored rating actually changes.
     */
    private var ratingListener: (RateBarView.(rating: Float, fromUser: Boolean) -> Unit)? = null

    /**
     * Set rating listener
     * @param listener - lambda, that receives "this" rateBarView, rating, and flag whether the change came from the user
     */
    fun setOnRatingChangedListener(listener: RateBarView.(rating: Float, fromUser: Boolean) -> Unit) {
        ratingListener = listener
    }

    init {
        // Values are read by their index within the RateBarView styleable, and the array must be
        // recycled once reading is done.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.RateBarView)

        // Unless the attribute makes the view an indicator, this also registers the view as its
        // own touch listener.
        setIndicator(attributes.getBoolean(0, false))
        rating = attributes.getFloat(2, 0f)
        count = attributes.getInteger(6, 5)
        var resId: Int = attributes.getResourceId(3,
                                                  R.drawable.empty_rating_bar)
        var drawable: Drawable? = DrawableResolver.load(context, resId)
        // Both stars are tinted with the primary color. If a drawable fails to load, its field
        // stays null and onDraw draws nothing.
        emptyStar = drawable?.let { IntentExtras.tint(it, ColorResolver.resolve(context, R.color.colorPrimary)) }
        resId = attributes.getResourceId(4, R.drawable.full_rating_bar)
        drawable = DrawableResolver.load(context, resId)
        filledStar = drawable?.let { IntentExtras.tint(it, ColorResolver.resolve(context, R.color.colorPrimary)) }
        // Defaults to 48 dp converted to pixels, for example 144 px at a density of 3.
        starSize = attributes.getDimension(5,
                                           TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                                     48f,
                                                                     resources.displayMetrics)).toInt()
        spacing = attributes.getDimension(7, -1f).toInt()
        maxWidth = attributes.getDimension(1, -1f).toInt()
        // An unset spacing is read as -1, which switches on the automatic spacing computed in
        // onLayout.
        autoSpacing = spacing < 0

        if (starSize < 0) {
            throw IllegalArgumentException("Rating size < 0 is not possible")
        }

        if (count < 1) {
            throw IllegalArgumentException("Rating count < 1 is not possible")
        }

        attributes.recycle()
    }

    /**
     * Clamps the value to the range 0 to count, so with five stars setRating(7f) stores 5 and
     * setRating(-1f) stores 0. A value equal to the current rating does nothing, so the listener
     * never fires twice in a row for the same value.
     */
    private fun updateRating(fromUser: Boolean, rating: Float) {
        val localRating = when {
            rating < 0 -> 0f
            rating > count -> count.toFloat()
            else -> rating
        }
        // Update only if rating changed
        if (localRating != this.rating) {
            this.rating = localRating
            ratingListener?.invoke(this, localRating, fromUser)
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (emptyStar == null || filledStar == null) {
            return
        }

        // A fractional rating is rounded to whole stars, so 2.5 draws three filled stars and 2.4
        // draws two.
        val minRatedStars = rating.roundToInt()
        val minUnratedStars = count - minRatedStars
        var star: Drawable

        // The first star's box sits at barLeft and the top padding; after each star the box moves
        // right by one star plus the spacing.
        bounds.set(barLeft, paddingTop, barLeft + starSize, paddingTop + starSize)

        for (i in 0 until minRatedStars) {
            star = filledStar
            star.bounds = bounds
            star.draw(canvas)

            bounds.offset(starSize + spacing, 0)
        }

        for (i in 0 until minUnratedStars) {
            star = emptyStar
            star.bounds = bounds
            star.draw(canvas)

            bounds.offset(starSize + spacing, 0)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val localCount = count
        val localStarSize = starSize
        var localSpacing: Int

        // Spreads the leftover width evenly between the stars. For example, width 300 with 48 px
        // stars and a count of 5 gives (300 − 240) / 4 = 15. A changed value requests another
        // layout so that measure uses it.
        if (autoSpacing && changed && localCount > 1) {
            localSpacing = (width - localStarSize * localCount) / (localCount - 1)

            if (localSpacing > 0) {
                if (localSpacing != spacing) {
                    spacing = localSpacing
                    requestLayout()
                }
            }
        }

        // Set up barWidth if it has not been set or the layout changed
        if (barWidth == 0 || changed) {
            localSpacing = spacing * (localCount - 1)

            // With the numbers above, the bar is 5 × 48 + 4 × 15 = 300 px wide.
            barWidth = localStarSize * localCount + localSpacing
        }

        // With fixed spacing the bar is centred, so a 400 px view holding a 300 px bar gets a
        // barLeft of 50.
        if (!autoSpacing && changed && width > barWidth) {
            val leftSpace = (width - localStarSize * localCount - (localCount - 1) * spacing) / 2

            if (leftSpace > 0) {
                barLeft = leftSpace
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth: Int

        // An exact width is taken as given; otherwise the natural width of the row is fitted into
        // the spec. In both cases a positive maxWidth caps the result.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        } else {
            val localSpacing = (count - 1) * spacing
            val width = starSize * count + localSpacing

            measuredWidth = resolveSize(width, widthMeasureSpec)
        }

        val finalWidth = if (maxWidth > 0) Math.min(measuredWidth, maxWidth) else measuredWidth
        // The height is one star fitted to the spec, plus the top and bottom padding.
        val height = resolveSize(starSize, heightMeasureSpec)
        setMeasuredDimension(finalWidth,
                             paddingBottom + paddingTop + height)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is RateBarSavedState) {
            super.onRestoreInstanceState(state.superState)

            // Goes through updateRating with fromUser false, so a listener that was set before the
            // restore hears the restored value if it differs.
            setRating(state.rating)
            setIndicator(state.indicator)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // When the parent class saves no state, no custom state is saved either.
        val superState = super.onSaveInstanceState() ?: return null

        return RateBarSavedState(superState).also {
            it.rating = rating
            it.indicator = indicator
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.actionMasked

        when (action) {
            // Claiming the down event is what makes the later move and up events reach this
            // listener.
            MotionEvent.ACTION_DOWN -> return true

            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Only an x inside the bar counts, but touches outside it are still consumed.
                // Example: barLeft 0, barWidth 300, count 5 and x 130 give 130 / 300 × 5 ≈ 2.17,
                // which is rounded up to 3 stars.
                if (event.x > barLeft && event.x <= barLeft + barWidth) {
                    val newRating = ceil(((event.x - barLeft) / barWidth).toDouble() * count)
                    updateRating(true, newRating.toFloat())
                }

                return true
            }

            else -> return onTouchEvent(event)
        }
    }

    /**
     * Called from init and from state restore. An indicator drops the touch listener, so touches
     * fall through to the view's own handling and cannot change the rating.
     */
    fun setIndicator(indicator: Boolean) {
        this.also { it.indicator = indicator }

        // If it's only an indicator, we don't want any touch events
        setOnTouchListener(if (indicator) null else  this)
    }

    /**
     * Ratings set from code are passed to the listener with fromUser false.
     */
    fun setRating(value: Float) = updateRating(false, value)
    fun getRating() = rating
}
