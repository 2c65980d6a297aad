/*
 * Implements a vertical wheel picker that shows a column of integer values, or strings from
 * displayedValues, with the selected value in the middle slot. onLayout works out item geometry
 * from the view height and text size. Touch, key and trackball input then move scrollOffset
 * through scrollBy, either directly while dragging or frame by frame in computeScroll from two
 * ItemScroller instances, one for flings and one for snapping. scrollBy rotates displayedIndices
 * one slot at a time and passes the middle slot to changeValue. changeValue stores the value and
 * writes the matching calendar field into the DateTimePicker listener's selectedDate, chosen by
 * comparing this view's tag with the picker's wheel tags. onDraw paints each slot from the
 * formattedValues cache, optionally recoloured through the colorizer's DateTimePicker target and
 * scaled and faded toward the top and bottom edges.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.os.Build
import android.text.TextUtils
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import java.util.Calendar
import java.util.Locale

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

import ru.seltetia.cydera.R
import com.google.android.material.resources.TextAppearance
import ru.seltetia.cydera.ui.view.GfDatePickerView
import unnamed.DateFormatter.Companion.formatCalendar
import unnamed.ServiceRules.isWithinSchedule

/**
 * Lays out one child, valueView, and draws everything else itself. Scrolling needs itemHeight and
 * baseScrollOffset, which are set only in onLayout.
 */
class WheelPicker(context: Context) : LinearLayout(context) {

    /**
     * Scroller Y position already applied through scrollBy. 0 means a new scroll has started, and
     * computeScroll then seeds it from the scroller's startY.
     */
    var lastScrollPos: Int = 0
    /**
     * Created lazily in onInterceptTouchEvent and posted after the long-press timeout when a press
     * lands above or below the selection band. Its forward flag records which side was pressed.
     */
    var longPressRunnable: LongPressRunnable? = null
    /**
     * downY and downTime come from ACTION_DOWN. onTouchEvent compares them on ACTION_UP to tell a
     * quick tap from a drag or a long hold.
     */
    var downY: Float = 0f
    var downTime: Long = 0L
    /**
     * Y of the previous touch event. During a drag, each ACTION_MOVE scrolls by the difference
     * from it.
     */
    var lastY: Float = 0f
    /**
     * Obtained on the first touch event of a gesture, and recycled and cleared on ACTION_UP.
     */
    var velocityTracker: VelocityTracker? = null
    /**
     * Vertical band around the middle slot, set in onLayout. Presses above or below it step the
     * wheel, and the dividers are drawn at its edges.
     */
    var selectionTop: Int = 0
    var selectionBottom: Int = 0
    /**
     * When true, values past maxValue continue from minValue and the reverse. When false, scrollBy
     * pins the wheel at either end.
     */
    var wrap: Boolean = false
    var layoutReady: Boolean = false
    var fadingEdgesAllowed: Boolean = false
    /**
     * Read only in onLayout when the layout changed, so a new setting shows at the next changed
     * layout.
     */
    @JvmField var fadingEdgesEnabled: Boolean = false
    /**
     * When non-null, onDraw casts its target to DateTimePicker and asks it, through its fields,
     * which colour each slot should use.
     */
    @JvmField var textColorizer: CallbackAdapter? = null
    /**
     * Horizontal shift in pixels added to the centre x of every drawn item.
     */
    @JvmField var textOffset = 0
    /**
     * Blank space between items, computed in onLayout. scrollBy also uses it as the drift
     * threshold for rotating slots.
     */
    var itemGap = 0
    /**
     * When set, entry value - minValue is shown for each value, so it needs maxValue - minValue +
     * 1 entries.
     */
    @JvmField var displayedValues: Array<String>? = null
    @JvmField var minValue = 0
    @JvmField var maxValue = 0
    @JvmField var value = 0
    @JvmField var onValueChangedListener: DateTimePickerListener? = null
    /**
     * Text size plus itemGap, i.e. the distance between the baselines of neighbouring slots.
     */
    var itemHeight = 0
    /**
     * Baseline y of slot 0. It equals baseScrollOffset when the wheel rests exactly on an item.
     */
    var scrollOffset = 0
    /**
     * itemCount and selectorIndex change together in setItemCount, and selectorIndex is the middle
     * slot (3 / 2 = 1).
     */
    @JvmField var itemCount = 3
    var selectorIndex = 1
    @JvmField var textColor = Color.BLACK
    @JvmField var selectedTextColor = Color.BLACK
    var longPressUpdateInterval = 300L
    /**
     * Display text keyed by value. Filled lazily by cacheDisplayedValue and emptied by
     * updateDisplayedValues.
     */
    val formattedValues = SparseArray<String>()
    /**
     * Value shown in each visible slot from top to bottom. Its size follows itemCount, and entry
     * selectorIndex is the current value.
     */
    var displayedIndices = IntArray(itemCount)
    /**
     * Resting position of scrollOffset. It stays Int.MIN_VALUE until the first changed layout.
     */
    var baseScrollOffset = Int.MIN_VALUE
    @JvmField var scrollState = SCROLL_STATE_IDLE
    /**
     * Key code of the D-pad press that started a step. The matching ACTION_UP is consumed only for
     * this key.
     */
    var pressedKeyCode = -1
    @JvmField var drawDividers = false
    val interpolator: ScrollInterpolator
    val selectorPaint: Paint
    val dividerHeight: Int
    val minHeight: Int
    val maxHeight: Int
    val minWidth: Int
    var textSize = 0
    var maxWidth = 0
    val measureByText: Boolean
    val scrollRunnable: ScrollStepRunnable
    val valueView: TextView
    val touchSlop: Int
    val minFlingVelocity: Int
    val maxFlingVelocity: Int
    val textPaint: Paint
    val selectedTextPaint: Paint
    val flingScroller: ItemScroller
    val snapScroller: ItemScroller

    init {
        // Control points for the easing curve used by the edge scaling in onDraw. Both x
        // coordinates must lie in [0, 1], or the checks below throw.
        val topStart = PointF(0f, 0.85f)
        val bottomEnd = PointF(0.85f, 1f)

        interpolator = ScrollInterpolator().apply {
            coefficientA = PointF()
            coefficientB = PointF()
            coefficientC = PointF()
            if (topStart.x < 0f || topStart.x > 1f) {
                throw IllegalArgumentException("startX value must be in the range [0, 1]")
            }
            if (bottomEnd.x < 0f || bottomEnd.x > 1f) {
                throw IllegalArgumentException("endX value must be in the range [0, 1]")
            }
            start = topStart
            end = bottomEnd
        }

        // Paint for the two selection dividers. Its colour comes from setSelectorColor.
        val paint = Paint()
        paint.color = Color.BLACK
        selectorPaint = paint

        // Divider thickness is 2dp, converted to pixels for the current display density.
        dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics)
        // Height is capped at 180dp. A minHeight of -1 means no minimum, so the min/max check
        // cannot fail here.
        val tapFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f, resources.displayMetrics)
        minHeight = -1
        maxHeight = tapFloat.toInt()
        if (minHeight != UNSPECIFIED_LENGTH && maxHeight != UNSPECIFIED_LENGTH && minHeight > maxHeight) {
            throw IllegalArgumentException("minHeight > maxHeight")
        }
        // The minimum width is 64dp. updateWidthFromText never sets maxWidth below it.
        val screenWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, resources.displayMetrics)
        minWidth = screenWidthPx.toInt()
        // Default text size of 18sp in pixels. It drives both the hidden TextView and the two
        // paints.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics).toInt()
        maxWidth = UNSPECIFIED_LENGTH
        measureByText = true
        // Step runnable bound to this view, which it uses as its owner when posting itself.
        scrollRunnable = ScrollStepRunnable(this)

        // A LinearLayout does not draw itself by default. Without this call onDraw would never run
        // and no items would appear.
        setWillNotDraw(false)
        // Holds the selected value's text and stays invisible. onDraw skips the middle slot only
        // while it is visible, and its top and baseline anchor baseScrollOffset in onLayout.
        valueView = TextView(getContext()).apply {
            gravity = Gravity.CENTER
            setSingleLine(true)
            setTextColor(textColor)
            setBackgroundResource(0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@WheelPicker.textSize.toFloat())
            visibility = View.INVISIBLE
        }
        // Width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT), so the view's measured height is
        // one line of text.
        addView(valueView, LinearLayout.LayoutParams(-1, -2))

        val res = ViewConfiguration.get(getContext())
        touchSlop = res.scaledTouchSlop
        minFlingVelocity = res.scaledMinimumFlingVelocity
        // The fling speed cap is one eighth of the system maximum, which keeps flings to a few
        // items.
        maxFlingVelocity = res.scaledMaximumFlingVelocity / 8

        textPaint = Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            textSize = this@WheelPicker.textSize.toFloat()
            typeface = valueView.typeface
            color = textColor
        }
        // Copy of textPaint, so the middle slot can take its own colour while sharing the size,
        // typeface and alignment.
        selectedTextPaint = Paint(textPaint)
        // flingScroller animates flings and single-item steps. snapScroller animates the settling
        // onto the nearest item.
        flingScroller = ItemScroller(getContext(), null, true)

        val scrollerContext = getContext()
        val decelerate = DecelerateInterpolator(2.5f)
        // The flywheel option is switched on only for apps targeting Honeycomb or later.
        val flywheel = scrollerContext.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB
        snapScroller = ItemScroller(scrollerContext, decelerate, flywheel)
        // Fills valueView with the initial value (0) before the first layout.
        updateTextView()
    }

    /**
     * Ends any running animation by jumping to its end and aligning, then starts a 300 ms one-item
     * scroll. isUp gives a negative distance, and negative dy in scrollBy advances to higher
     * values. lastScrollPos is reset so computeScroll starts counting from the new scroll's start.
     */
    fun scrollByItem(isUp: Boolean) {
        valueView.visibility = View.INVISIBLE
        if (!scrollToSnapPosition(flingScroller)) {
            scrollToSnapPosition(snapScroller)
        }
        lastScrollPos = 0
        if (isUp) {
            flingScroller.startScroll(-itemHeight, 300)
        } else {
            flingScroller.startScroll(itemHeight, 300)
        }
        invalidate()
    }

    /**
     * Already-cached values return early, and updateDisplayedValues empties the cache whenever the
     * source of the text may have changed.
     */
    fun cacheDisplayedValue(value: Int) {
        if (formattedValues.get(value) != null) {
            return
        }
        // Values outside [minValue, maxValue] show as an empty string. Otherwise, with minValue 1
        // and value 3, displayedValues[2] is used.
        val displayed = when {
            value < minValue || value > maxValue -> ""
            displayedValues != null -> displayedValues!![value - minValue]
            else -> formatValue(value)
        }
        formattedValues.put(value, displayed)
    }

    /**
     * Starts an 800 ms snap that brings scrollOffset back to baseScrollOffset. It returns false
     * when already aligned, so computeScroll knows it must refresh the text itself.
     */
    fun snapToNearestItem(): Boolean {
        val remainder = baseScrollOffset - scrollOffset
        if (remainder == 0) {
            return false
        }
        lastScrollPos = 0
        val half = itemHeight / 2
        // If the gap is more than half an item, the snap goes to the next item instead. With
        // itemHeight 60 and remainder 40, 40 > 30 gives a snap of 40 - 60 = -20.
        val adjustedRemainder = if (remainder.absoluteValue > half) {
            remainder + if (remainder > 0) -itemHeight else itemHeight
        } else {
            remainder
        }
        snapScroller.startScroll(adjustedRemainder, SNAP_SCROLL_DURATION)
        invalidate()
        return true
    }

    /**
     * Called on every frame while invalidated. It advances the active scroller and feeds the
     * change since the previous frame into scrollBy. The fling scroller takes priority, and the
     * snap scroller runs only once the fling has finished.
     */
    override fun computeScroll() {
        var scroller = flingScroller
        if (scroller.isFinished) {
            scroller = snapScroller
            if (scroller.isFinished) {
                return
            }
        }
        if (!scroller.isFinished) {
            val currentTime = (AnimationUtils.currentAnimationTimeMillis() - scroller.startTime).toInt()
            if (currentTime < scroller.duration) {
                when (scroller.mode) {
                    // Spline-based fling, sampled at 100 points
                    1 -> {
                        val duration = scroller.duration.toFloat()
                        // Spline mode: the elapsed fraction picks a segment of the 101-entry
                        // position table, and position is linear within it. For 250 ms of 1000,
                        // position is 0.25, index 25, and entries 25 and 26 are blended.
                        val position = currentTime / duration
                        val index = (position * 100.0f).toInt()
                        val currentPosition: Float
                        val currentVelocity: Float
                        if (index < 100) {
                            val nextPosition = index / 100.0f
                            val nextIndex = index + 1
                            val splinePosition = ItemScroller.SPLINE_POSITION
                            val indexPosition = splinePosition[index]
                            currentVelocity = (splinePosition[nextIndex] - indexPosition) / (nextIndex / 100.0f - nextPosition)
                            currentPosition = indexPosition + currentVelocity * (position - nextPosition)
                        } else {
                            currentPosition = 1.0f
                            currentVelocity = 0.0f
                        }
                        // The table slope is scaled by distance/duration and by 1000, giving
                        // pixels per second.
                        scroller.currVelocity = currentVelocity * scroller.distance / duration * 1000.0f
                        scroller.currX = max(min(Math.round(scroller.finalX * currentPosition), 0), 0)
                        val startY = scroller.startY
                        // Y moves from startY toward finalY by the table fraction, clamped to [0,
                        // maxY]. Reaching both final coordinates ends the fling early.
                        scroller.currY = max(min(Math.round(currentPosition * (scroller.finalY - startY)) + startY, scroller.maxY), 0)
                        if (scroller.currX == scroller.finalX && scroller.currY == scroller.finalY) {
                            scroller.isFinished = true
                        }
                    }
                    // Interpolated scroll
                    0 -> {
                        // Interpolated mode: the easing curve is applied to elapsed time
                        // multiplied by the scroller's scale, and deltaY is added onto startY.
                        val distanceCoefficient = scroller.interpolator.getInterpolation(currentTime * scroller.scale)
                        scroller.currX = Math.round(scroller.deltaX * distanceCoefficient)
                        scroller.currY = Math.round(distanceCoefficient * scroller.deltaY) + scroller.startY
                    }
                }
            } else {
                // Once the duration has passed, the scroller jumps to its final position and is
                // marked finished, so the last frame lands exactly.
                scroller.currX = scroller.finalX
                scroller.currY = scroller.finalY
                scroller.isFinished = true
            }
        }
        val currentY = scroller.currY
        // On the first frame lastScrollPos is still 0, so the step is measured from startY and not
        // from 0.
        if (lastScrollPos == 0) {
            lastScrollPos = scroller.startY
        }
        scrollBy(0, currentY - lastScrollPos)
        lastScrollPos = currentY
        if (scroller.isFinished) {
            // When a fling ends, a snap aligns the wheel. If no snap was needed, the text is
            // refreshed now and the state returns to idle.
            if (scroller === flingScroller) {
                if (!snapToNearestItem()) {
                    updateTextView()
                }
                changeScrollState(SCROLL_STATE_IDLE)
            } else if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                updateTextView()
            }
        } else {
            // Another frame is requested while the scroller still runs, which calls computeScroll
            // again.
            invalidate()
        }
    }

    override fun computeVerticalScrollExtent(): Int {
        return height
    }

    override fun computeVerticalScrollOffset(): Int {
        return scrollOffset
    }

    /**
     * Total wheel length for the scrollbar. Values 0 to 59 with itemHeight 60 give 3600 pixels.
     */
    override fun computeVerticalScrollRange(): Int {
        return (maxValue - minValue + 1) * itemHeight
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val eventKeyCode = event.keyCode
        when (eventKeyCode) {
            // ENTER and D-pad centre only cancel pending repeat steps, and the event still goes to
            // the superclass.
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> cancelLongPressAndScroll()
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP -> when (event.action) {
                KeyEvent.ACTION_DOWN ->
                    if (if (!wrap && eventKeyCode != KeyEvent.KEYCODE_DPAD_DOWN) getValue() > getMinValue() else getValue() < getMaxValue()) {
                        requestFocus()
                        pressedKeyCode = eventKeyCode
                        cancelLongPressAndScroll()
                        if (flingScroller.isFinished) {
                            // DPAD_DOWN passes true, which scrolls by -itemHeight and moves to the
                            // next higher value.
                            scrollByItem(eventKeyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        }
                        return true
                    }
                // Swallows the release of the key that began a step, so the superclass never sees
                // a lone ACTION_UP.
                KeyEvent.ACTION_UP -> if (pressedKeyCode == eventKeyCode) {
                    pressedKeyCode = -1
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Lifting or cancelling any pointer stops long-press and repeat stepping before
            // children or onTouchEvent see the event.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> cancelLongPressAndScroll()
        }
        return super.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> cancelLongPressAndScroll()
        }
        return super.dispatchTrackballEvent(event)
    }

    /**
     * Maps a value just past either end back into range. With min 0 and max 59, 60 becomes (1 %
     * 59) + 0 - 1 = 0, and -1 becomes 59 - 1 + 1 = 59.
     */
    fun wrapIndex(value: Int): Int {
        return when {
            value > maxValue -> (value - maxValue) % (maxValue - minValue) + minValue - 1
            value < minValue -> maxValue - (minValue - value) % (maxValue - minValue) + 1
            else -> value
        }
    }

    /**
     * Rebuilds every slot around the current value and refills the text cache. With value 10 and 3
     * slots the slots hold 9, 10 and 11. With wrapping on 0 to 59 and value 0, they hold 59, 0 and
     * 1.
     */
    fun updateDisplayedValues() {
        // The cache is dropped first, so text from earlier displayedValues or ranges cannot be
        // reused.
        formattedValues.clear()
        val formattedValuesPreservedValue = getValue()
        for (i in displayedIndices.indices) {
            var dispIndex = formattedValuesPreservedValue + (i - selectorIndex)
            if (wrap) {
                dispIndex = wrapIndex(dispIndex)
            }
            displayedIndices[i] = dispIndex
            cacheDisplayedValue(dispIndex)
        }
    }

    override fun getBottomFadingEdgeStrength(): Float {
        return TOP_AND_BOTTOM_FADING_EDGE_STRENGTH
    }

    fun getDisplayedValues(): Array<String>? {
        return displayedValues
    }

    fun getMaxValue(): Int {
        return maxValue
    }

    fun getMinValue(): Int {
        return minValue
    }

    fun getScrollState(): Int {
        return scrollState
    }

    /**
     * Returning 0 makes the framework draw fading edges by fading the content and not by painting
     * a solid colour over it.
     */
    override fun getSolidColor(): Int {
        return Color.TRANSPARENT
    }

    override fun getTopFadingEdgeStrength(): Float {
        return TOP_AND_BOTTOM_FADING_EDGE_STRENGTH
    }

    fun getValue(): Int {
        return value
    }

    fun getWrapSelectorWheel(): Boolean {
        return wrap
    }

    /**
     * Stops the scroller at once and applies its remaining distance plus a correction that lands
     * the wheel on an item. With itemHeight 60, baseScrollOffset 20, scrollOffset 5 and remaining
     * 30: element 35, correction -15, so the wheel scrolls by 15. It returns false, scrolling
     * nothing, when the correction is zero.
     */
    fun scrollToSnapPosition(scroller: ItemScroller): Boolean {
        scroller.isFinished = true
        val remaining = scroller.finalY - scroller.currY
        val element = (scrollOffset + remaining) % itemHeight
        var correction = baseScrollOffset - element
        if (correction != 0) {
            // A correction larger than half an item is moved by one item the other way, so the
            // wheel settles on the nearer item.
            if (abs(correction) > itemHeight / 2) {
                if (correction > 0) {
                    correction -= itemHeight
                } else {
                    correction += itemHeight
                }
            }
            scrollBy(0, remaining + correction)
            return true
        }
        return false
    }

    /**
     * Only actual state changes count. On a return to idle, the selected text is announced when
     * touch exploration is on.
     */
    fun changeScrollState(state: Int) {
        if (scrollState != state) {
            scrollState = state
            if (state == SCROLL_STATE_IDLE) {
                val accessibilityOrErrorFix = getContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (accessibilityOrErrorFix.isTouchExplorationEnabled) {
                    // Same text choice as updateTextView: displayedValues entry value - minValue,
                    // or the formatted number.
                    val text = if (displayedValues == null) formatValue(value) else displayedValues!![value - minValue]
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(text)
                    accessibilityOrErrorFix.sendAccessibilityEvent(event)
                }
            }
        }
    }

    /**
     * Stops both kinds of repeated stepping: it removes a pending long-press runnable and resets
     * the step runnable.
     */
    fun cancelLongPressAndScroll() {
        val runnable = longPressRunnable
        if (runnable != null) {
            removeCallbacks(runnable)
        }
        scrollRunnable.reset()
    }

    /**
     * Stores newValue after wrapping or clamping, refreshes the text, gives haptic feedback,
     * optionally updates the owning date-time picker, and then rebuilds the slots. setValue passes
     * false, so programmatic changes reach no listener.
     */
    fun changeValue(newValue: Int, notifyChange: Boolean) {
        if (value == newValue) {
            return
        }
        var limitedValue = newValue
        // Out-of-range input is wrapped when wrapping is on and clamped otherwise, so with range 0
        // to 23 a request for 30 becomes 23.
        if (wrap) {
            limitedValue = wrapIndex(newValue)
        } else {
            limitedValue = newValue.coerceAtLeast(minValue)
            limitedValue = min(limitedValue, maxValue)
        }
        val currentValue = value
        value = limitedValue
        updateTextView()
        // The difference is an Int, so any change of one or more steps exceeds 0.9 and triggers
        // the feedback.
        if (abs(currentValue - limitedValue) > TOP_AND_BOTTOM_FADING_EDGE_STRENGTH) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                try {
                    performHapticFeedback(
                        HapticFeedbackConstants.TEXT_HANDLE_MOVE, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                    )
                } catch (ignored: Exception) {
                }
            }
        }
        if (notifyChange && onValueChangedListener != null) {
            val widget = onValueChangedListener!!
            val newPos = value
            // The listener must be a DateTimePicker, and this view's tag says which of its three
            // wheels this is.
            val picker = widget as DateTimePicker
            val dayPicker: View = picker.dayPicker
            val hourPicker: View = picker.hourPicker
            val minutePicker: View = picker.minutePicker

            val dayPickerTag: Int = picker.dayPickerTag
            val hourPickerTag: Int = picker.hourPickerTag
            val minutePickerTag: Int = picker.minutePickerTag

            try {
                picker.performHapticFeedback(
                    HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            } catch (ignored: Exception) {
            }
            val tag = tag
            if (tag is Int) {
                // Day wheel: newPos indexes the picker's day list, and only year, month and day
                // are copied, so the chosen time of day is kept.
                if (tag == dayPickerTag) {
                    val calendar: Calendar = picker.dayItems[newPos].time.copyCalendar()
                    picker.selectedDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                    picker.selectedDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
                    picker.selectedDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
                    // When a maxDate exists, the first two days repaint the hour and minute
                    // wheels, because onDraw colours their slots by comparing against maxDate.
                    if (picker.maxDate != null && (newPos == 0 || newPos == 1)) {
                        hourPicker.invalidate()
                        minutePicker.invalidate()
                    }
                } else if (tag == hourPickerTag) {
                    // The hour wheel's value is the hour of day itself (0 to 23). When it equals
                    // maxDate's hour or the hour after, the minute wheel repaints.
                    picker.selectedDate.set(Calendar.HOUR_OF_DAY, newPos)
                    val maxDate = picker.maxDate
                    if (maxDate != null) {
                        val hourDiff = newPos - maxDate.get(Calendar.HOUR_OF_DAY)
                        if (hourDiff == 0 || hourDiff == 1) {
                            minutePicker.invalidate()
                        }
                    }
                } else if (tag == minutePickerTag) {
                    picker.selectedDate.set(Calendar.MINUTE, newPos)
                }
                // The rest of this block runs only when validateSelectedDate returns false.
                if (!picker.validateSelectedDate()) {
                    val manager = picker.accessibilityManager
                    if (manager != null && manager.isTouchExplorationEnabled) {
                        val selectedCopy = picker.selectedDate.copyCalendar()
                        val startLayout = picker as GfDatePickerView
                        val result = startLayout.cityCurrentDate
                        // The day description is the today string for ordinal 0, the tomorrow
                        // string for ordinal 1, and a formatted day and month for anything else.
                        val formatResult = when (selectedCopy.relativeDayOf(result).ordinal) {
                            0 -> startLayout.context.getString(R.string.NewOrderDelivery)
                            1 -> startLayout.context.getString(R.string.NewOrderDeliveryTomorrow)
                            else -> formatCalendar(startLayout.dayMonthFormat, selectedCopy, null)
                        }
                        dayPicker.setContentDescription(formatResult)
                        val newHour = picker.selectedDate[Calendar.HOUR_OF_DAY]
                        // The hour and minute descriptions use plural resources, so quantity rules
                        // follow the locale, for example one hour versus five hours.
                        val hourDesc = startLayout.context.resources.getQuantityString(R.plurals.hours, newHour, newHour)
                        hourPicker.setContentDescription(hourDesc)
                        val newMinute = picker.selectedDate[Calendar.MINUTE]
                        minutePicker.setContentDescription(startLayout.context.resources.getQuantityString(R.plurals.minutes, newMinute, newMinute))
                    }
                    val dateGot = picker.getSelectedDate()
                    DateTimePicker.log("onValueChange " + formatCalendar(picker.formatter, dateGot, dateGot.timeZone) + " ${dateGot.timeInMillis}")
                    // The registered callback receives the picker's selected date after this
                    // wheel's field has been written.
                    picker.dateChangedListener?.invoke(dateGot)
                    val startLayout = picker as GfDatePickerView
                    if (startLayout.cheaperTimeColorize) {
                        val calendar = picker.selectedDate
                        // The other wheels repaint while the date is within the schedule, and once
                        // more on the first change that leaves it, because initialized records the
                        // previous result.
                        val condition = isWithinSchedule(calendar)
                        val output: Boolean = if (condition || picker.initialized) {
                            picker.initialized = condition
                            true
                        } else {
                            false
                        }
                        if (output) {
                            if (tag != dayPickerTag) {
                                dayPicker.invalidate()
                            }
                            if (tag != hourPickerTag) {
                                hourPicker.invalidate()
                            }
                            if (tag != minutePickerTag) {
                                minutePicker.invalidate()
                            }
                        }
                    }
                }
            }
        }
        // Runs for every accepted change, including setValue, so the drawn slots always surround
        // the new value.
        updateDisplayedValues()
        invalidate()
    }

    /**
     * Sets maxWidth from the widest text, but never below minWidth, and only when measureByText is
     * on.
     */
    fun updateWidthFromText() {
        if (measureByText) {
            var newWidth: Int
            val arrayProperty = displayedValues
            if (arrayProperty == null) {
                // Numbers: the widest of the digits 0 to 9 times the digit count of maxValue. For
                // maxValue 59 with a widest digit of 10px, the width is 20px plus padding.
                // maxValue 0 counts no digits, so minWidth applies.
                var maxDigitWidth = 0f
                for (i in 0..9) {
                    val digitWidth = textPaint.measureText(formatValue(i))
                    if (digitWidth > maxDigitWidth) {
                        maxDigitWidth = digitWidth
                    }
                }
                var numberOfDigits = 0
                var current = maxValue
                while (current > 0) {
                    numberOfDigits++
                    current /= 10
                }
                newWidth = (numberOfDigits * maxDigitWidth).toInt()
            } else {
                newWidth = 0
                for (element in arrayProperty) {
                    val width = textPaint.measureText(element)
                    if (width > newWidth) {
                        newWidth = width.toInt()
                    }
                }
            }
            // The hidden TextView's horizontal padding is added, so the measured text fits inside
            // it.
            newWidth += valueView.paddingLeft + valueView.paddingRight
            if (maxWidth != newWidth) {
                if (newWidth > minWidth) {
                    maxWidth = newWidth
                } else {
                    maxWidth = minWidth
                }
                invalidate()
            }
        }
    }

    /**
     * An empty string is never written to valueView, and unchanged text is not set again, which
     * avoids needless relayouts of the child.
     */
    fun updateTextView() {
        val text = if (displayedValues == null) formatValue(value) else displayedValues!![value - minValue]
        if (!TextUtils.isEmpty(text) && text != valueView.text.toString()) {
            valueView.text = text
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes runnables posted to this view, so no step runs after the view leaves the window.
        cancelLongPressAndScroll()
    }

    override fun onDraw(canvas: Canvas) {
        // Text is centred horizontally, and y starts at the baseline of slot 0 and advances by one
        // itemHeight per slot.
        val x = (right - left) / 2 + textOffset.toFloat()
        var y = scrollOffset.toFloat()
        for (i in displayedIndices.indices) {
            val displayedIndex = displayedIndices[i]
            val text = formattedValues.get(displayedIndex)
            // Missing cache entries draw nothing. The middle slot is drawn here only while
            // valueView is hidden.
            if (text != null && (i != selectorIndex || valueView.visibility != View.VISIBLE)) {
                val selected = i == selectorIndex
                // Colour 0 below means "no custom colour", and the paints then go back to this
                // view's own text colours.
                if (textColorizer != null && displayedIndex >= 0) {
                    val any = (textColorizer as CallbackAdapter).target as DateTimePicker
                    val cheaperTimeColorize: Boolean = (any as GfDatePickerView).cheaperTimeColorize
                    var textColor = any.unselectedTextColor
                    val minutePickerTag: Int = any.minutePickerTag
                    val hourPickerTag: Int = any.hourPickerTag
                    val prepare: Int = any.highlightColor
                    // 0 means no custom color for this item
                    if (cheaperTimeColorize) {
                        val gettedDate = any.selectedDate.clone() as Calendar
                        val clonedEdit = (tag as? Int)
                        val clonedEdit2 = any.dayPickerTag
                        textColor = when {
                            clonedEdit == clonedEdit2 -> {
                                val genCalendar = any.dayItems[displayedIndex].time
                                gettedDate.set(Calendar.YEAR, genCalendar.get(Calendar.YEAR))
                                gettedDate.set(Calendar.MONTH, genCalendar.get(Calendar.MONTH))
                                gettedDate.set(Calendar.DAY_OF_MONTH, genCalendar.get(Calendar.DAY_OF_MONTH))
                                // With no maxDate the bound is -1, so every day passes the first
                                // test and only the schedule decides.
                                val maxDate = any.maxDate?.timeInMillis ?: -1L
                                val gettedEdit = gettedDate.timeInMillis
                                if ((gettedEdit >= maxDate || abs(gettedEdit - maxDate) < 60000L) && isWithinSchedule(gettedDate)) {
                                    prepare
                                } else {
                                    0
                                }
                            }
                            clonedEdit == hourPickerTag -> {
                                gettedDate.set(Calendar.HOUR_OF_DAY, displayedIndex)
                                if (isWithinSchedule(gettedDate)) prepare else 0
                            }
                            clonedEdit == minutePickerTag -> {
                                gettedDate.set(Calendar.MINUTE, displayedIndex)
                                if (isWithinSchedule(gettedDate)) prepare else 0
                            }
                            else -> 0
                        }
                    } else {
                        // Without schedule mode, hour and minute slots whose candidate time, in
                        // whole minutes, is before maxDate take the picker's unselected colour.
                        // Later ones, the day wheel, or a missing maxDate fall back to the default
                        // colours.
                        val maxDate = any.maxDate
                        if (maxDate != null) {
                            val gettedDate = any.selectedDate.clone() as Calendar
                            val maxGettedDate = maxDate.timeInMillis / 60000L
                            val gettedEdit = (tag as? Int)
                            textColor = when {
                                gettedEdit == hourPickerTag -> {
                                    gettedDate.set(Calendar.HOUR_OF_DAY, displayedIndex)
                                    if (maxGettedDate <= gettedDate.timeInMillis / 60000L) 0 else textColor
                                }
                                gettedEdit == minutePickerTag -> {
                                    gettedDate.set(Calendar.MINUTE, displayedIndex)
                                    if (maxGettedDate <= gettedDate.timeInMillis / 60000L) 0 else textColor
                                }
                                else -> 0
                            }
                        } else {
                            textColor = 0
                        }
                    }
                    if (textColor != 0) {
                        textPaint.color = textColor
                        selectedTextPaint.color = textColor
                    } else {
                        textPaint.color = this.textColor
                        selectedTextPaint.color = selectedTextColor
                    }
                }
                // With three or more slots, each item is scaled, shifted and faded by how close
                // its text centre is to the nearer edge. In a 300px view, a centre at y 75 gives
                // 75 / 150 = 0.5 before easing.
                if (itemCount >= 3) {
                    val middleVerticalPoint = measuredHeight / 2f
                    val middleLine = measuredHeight * 0.5f
                    val alphaGradient = y - textPaint.textSize / 2f
                    var upperHalf = false
                    val blendingCoefficientUndefined = if (alphaGradient < middleVerticalPoint) (alphaGradient / middleLine.also { upperHalf = true }) else ((measuredHeight - alphaGradient) / middleLine)
                    // NaN counts as 0 and infinity as 1, and other values are clamped to [0, 1],
                    // so the scale and alpha below stay valid.
                    val blenderCoefficient = if (blendingCoefficientUndefined.isNaN()) 0.0f else if (blendingCoefficientUndefined.isInfinite()) 1.0f else max(min(blendingCoefficientUndefined, 1.0f), 0.0f)
                    val blendingProgress = interpolator.getInterpolation(blenderCoefficient)
                    // Items are pulled toward the middle by (1 - progress) × textSize: downward in
                    // the upper half and upward in the lower half.
                    var translation = -(1.0f - blendingProgress) * textPaint.textSize
                    if (upperHalf) {
                        translation = -translation
                    }
                    canvas.save()
                    canvas.translate(0.0f, translation)
                    // Items shrink around their text centre: width to 80% and height to 0% at the
                    // edge, both full size at the middle.
                    canvas.scale(0.8f + 0.2f * blendingProgress, blendingProgress, x, alphaGradient)
                    var needRestoreAlpha = false
                    var originalAlpha = -0x1
                    // Below 10% progress the alpha falls linearly, for example 255 × 0.05 / 0.1 ≈
                    // 127. textPaint's alpha is restored after drawing, so other slots are
                    // unaffected.
                    if (blendingProgress < 0.1f) {
                        originalAlpha = textPaint.alpha
                        val alpha = (originalAlpha * blendingProgress / 0.1f).toInt()
                        needRestoreAlpha = true
                        textPaint.alpha = alpha
                    }
                    val paint = if (selected) selectedTextPaint else textPaint
                    canvas.drawText(text, x, y, paint)
                    canvas.restore()
                    if (needRestoreAlpha) {
                        textPaint.alpha = originalAlpha
                    }
                } else {
                    val paint = if (selected) selectedTextPaint else textPaint
                    canvas.drawText(text, x, y, paint)
                }
            }
            y += itemHeight.toFloat()
        }
        // Each divider is dividerHeight thick and lies just inside the top and bottom of the
        // selection band.
        if (drawDividers) {
            val cx = selectionTop.toFloat()
            val cy = (selectionTop + dividerHeight).toFloat()
            canvas.drawRect(0f, cx, right.toFloat(), cy, selectorPaint)
            canvas.drawRect(0f, (selectionBottom - dividerHeight).toFloat(), right.toFloat(), selectionBottom.toFloat(), selectorPaint)
        }
    }

    /**
     * Intercepts every enabled ACTION_DOWN, so all touches reach onTouchEvent and not valueView.
     * It also sets up tap stepping and long-press repeats.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || event.actionMasked != MotionEvent.ACTION_DOWN) {
            return false
        }
        cancelLongPressAndScroll()
        valueView.visibility = View.INVISIBLE
        lastY = event.y
        downY = lastY
        downTime = event.eventTime
        // A press above the band, while idle, posts the step runnable after the tap timeout with
        // direction 2. A press below the band uses direction 1.
        if (downY < selectionTop) {
            if (scrollState == SCROLL_STATE_IDLE) {
                scrollRunnable.reset()
                scrollRunnable.action = 1
                scrollRunnable.direction = 2
                scrollRunnable.owner.postDelayed(scrollRunnable, ViewConfiguration.getTapTimeout().toLong())
            }
        } else if (downY > selectionBottom && scrollState == SCROLL_STATE_IDLE) {
            scrollRunnable.reset()
            scrollRunnable.action = 1
            scrollRunnable.direction = 1
            scrollRunnable.owner.postDelayed(scrollRunnable, ViewConfiguration.getTapTimeout().toLong())
        }
        // Stops ancestors from taking the gesture over, so vertical drags inside a scrolling
        // parent move the wheel.
        parent.requestDisallowInterceptTouchEvent(true)
        val finishedFlagScroller = flingScroller
        // A press during a fling or snap only stops it. The long press is armed only when the
        // wheel was already still.
        if (!finishedFlagScroller.isFinished) {
            finishedFlagScroller.isFinished = true
            snapScroller.isFinished = true
            changeScrollState(SCROLL_STATE_IDLE)
        } else if (!snapScroller.isFinished) {
            finishedFlagScroller.isFinished = true
            snapScroller.isFinished = true
        } else if (downY < selectionTop) {
            val delay = ViewConfiguration.getLongPressTimeout().toLong()
            var runnable = longPressRunnable
            if (runnable == null) {
                runnable = LongPressRunnable(this)
                longPressRunnable = runnable
            } else {
                removeCallbacks(runnable)
            }
            // forward is false above the band and true below it. A runnable that was already
            // posted is removed before being posted again.
            runnable.forward = false
            postDelayed(runnable, delay)
        } else if (downY > selectionBottom) {
            val delay = ViewConfiguration.getLongPressTimeout().toLong()
            var runnable = longPressRunnable
            if (runnable == null) {
                runnable = LongPressRunnable(this)
                longPressRunnable = runnable
            } else {
                removeCallbacks(runnable)
            }
            runnable.forward = true
            postDelayed(runnable, delay)
        }
        return true
    }

    /**
     * Centres valueView. Only on a changed layout does it recompute the geometry that scrolling
     * and drawing depend on.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val msw = measuredWidth
        val msh = measuredHeight
        val vnw = valueView.measuredWidth
        val vnh = valueView.measuredHeight
        val lx = (msw - vnw) / 2
        val ly = (msh - vnh) / 2
        valueView.layout(lx, ly, lx + vnw, ly + vnh)
        if (changed) {
            updateDisplayedValues()
            val totalTextHeight = displayedIndices.size * textSize
            val viewHeight = getBottom() - getTop()
            // Spreads the spare height over the slots, rounded to nearest. Height 300, textSize 50
            // and 3 slots give (300 + 50 - 150) / 3 + 0.5 → 67, so itemHeight is 117.
            itemGap = ((viewHeight + textSize - totalTextHeight).toFloat() / displayedIndices.size + 0.5f).toInt()
            itemHeight = textSize + itemGap
            val baseline = valueView.baseline
            // Places the middle slot's baseline on valueView's baseline, so the drawn selected
            // item and the hidden TextView line up.
            baseScrollOffset = valueView.top + baseline - itemHeight * selectorIndex
            scrollOffset = baseScrollOffset
            updateTextView()
            setVerticalFadingEdgeEnabled(fadingEdgesEnabled)
            if (fadingEdgesEnabled) {
                // Each fading edge covers a quarter of the height left after one line. For 300 and
                // 50 that is 62px.
                setFadingEdgeLength((getBottom() - getTop() - textSize) / 4)
            }
            // The selection band is one itemHeight tall and centred. In the example it runs from
            // (300 - 50 - 67) / 2 = 91 to (300 + 117) / 2 = 208.
            selectionTop = (height - textSize - itemGap) / 2
            selectionBottom = (height + textSize + itemGap) / 2
        }
    }

    /**
     * Caps the specs at maxWidth and maxHeight before measuring the children, then raises the
     * result to minWidth and minHeight where the spec allows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val msw = resolveMeasureSpec(widthMeasureSpec, maxWidth)
        val msh = resolveMeasureSpec(heightMeasureSpec, maxHeight)
        super.onMeasure(msw, msh)
        val resolvedWidth = resolveMeasuredSize(minWidth, measuredWidth, widthMeasureSpec)
        val resolvedHeight = resolveMeasuredSize(minHeight, measuredHeight, heightMeasureSpec)
        setMeasuredDimension(resolvedWidth, resolvedHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        // One tracker collects every event of the gesture, and it is released on ACTION_UP.
        var velocityTracker = velocityTracker
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
            this.velocityTracker = velocityTracker
        }
        velocityTracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val y = event.y
                // Once dragging, the wheel follows the finger one-to-one. Before that, moving more
                // than touchSlop from downY starts the drag and cancels pending steps.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollBy(0, (y - lastY).toInt())
                    invalidate()
                } else if ((y - downY).toInt().absoluteValue > touchSlop) {
                    cancelLongPressAndScroll()
                    changeScrollState(SCROLL_STATE_TOUCH_SCROLL)
                }
                lastY = y
            }
            MotionEvent.ACTION_UP -> {
                val runnable = longPressRunnable
                if (runnable != null) {
                    removeCallbacks(runnable)
                }
                scrollRunnable.reset()
                // Velocity in pixels per second, capped at maxFlingVelocity. Only a speed above
                // minFlingVelocity starts a fling.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                val initialVelocity = velocityTracker.yVelocity.toInt()
                if (initialVelocity.absoluteValue > minFlingVelocity) {
                    lastScrollPos = 0
                    if (initialVelocity > 0) {
                        flingScroller.fling(0, initialVelocity)
                    } else {
                        flingScroller.fling(Int.MAX_VALUE, initialVelocity)
                    }
                    invalidate()
                    changeScrollState(SCROLL_STATE_FLING)
                } else {
                    val y = event.y.toInt()
                    val deltaMoveY = (y - downY).toInt().absoluteValue
                    val deltaTime = event.eventTime - downTime
                    // A release after moving past the slop, or after the tap timeout, snaps to the
                    // nearest item. Only a short, still tap steps the wheel.
                    if (deltaMoveY > touchSlop || deltaTime >= ViewConfiguration.getTapTimeout()) {
                        snapToNearestItem()
                    } else {
                        // Integer division gives the tapped slot relative to the middle. With
                        // itemHeight 100 and selectorIndex 1, a tap at y 250 gives 2 - 1 = 1, so
                        // the wheel steps forward.
                        val selectorIndexOffset = y / itemHeight - selectorIndex
                        if (selectorIndexOffset > 0) {
                            scrollByItem(true)
                            scrollRunnable.reset()
                            scrollRunnable.action = 2
                            scrollRunnable.direction = 1
                            scrollRunnable.owner.post(scrollRunnable)
                        } else if (selectorIndexOffset < 0) {
                            scrollByItem(false)
                            scrollRunnable.reset()
                            scrollRunnable.action = 2
                            scrollRunnable.direction = 2
                            scrollRunnable.owner.post(scrollRunnable)
                        }
                    }
                    changeScrollState(SCROLL_STATE_IDLE)
                }
                velocityTracker.recycle()
                this.velocityTracker = null
            }
        }
        return true
    }

    /**
     * Moves the wheel by dy pixels. Whenever the drift from baseScrollOffset passes itemGap, the
     * slots rotate by one item. The middle slot then becomes the value through changeValue, so
     * listeners are notified on every rotation during a drag or animation.
     */
    override fun scrollBy(dx: Int, dy: Int) {
        val displayIndices: IntArray = displayedIndices
        // Without wrapping, a downward move at minValue, or an upward move at maxValue, cannot
        // pass the resting offset. It is pinned there and nothing else happens.
        if (!wrap && dy > 0 && displayIndices[selectorIndex] <= minValue) {
            val newOffset = scrollOffset + dy
            val baseOffset = baseScrollOffset
            if (newOffset > baseOffset) {
                scrollOffset = baseScrollOffset
                return
            }
        }
        if (!wrap && dy < 0 && displayIndices[selectorIndex] >= maxValue) {
            val newOffset = scrollOffset + dy
            val baseOffset = baseScrollOffset
            if (newOffset < baseOffset) {
                scrollOffset = baseScrollOffset
                return
            }
        }
        scrollOffset += dy
        // Drifting down by more than itemGap shifts the slots down by one item. With itemHeight
        // 117 and gap 67, an offset of base + 70 becomes base - 47, and slots 9, 10, 11 become 8,
        // 9, 10.
        while (scrollOffset - baseScrollOffset > itemGap) {
            scrollOffset -= itemHeight
            System.arraycopy(displayIndices, 0, displayIndices, 1, displayIndices.size - 1)
            var value = displayIndices[1] - 1
            // The new top value wraps from below minValue to maxValue. Without wrapping it may
            // fall below minValue and is cached as an empty string.
            if (wrap && value < minValue) {
                value = maxValue
            }
            displayIndices[0] = value
            cacheDisplayedValue(value)
            if (!wrap && displayIndices[selectorIndex] <= minValue) {
                if (scrollOffset > baseScrollOffset) {
                    scrollOffset = baseScrollOffset
                }
            }
        }
        // Mirror case: drifting up by more than itemGap shifts the slots up, and the new bottom
        // slot takes the next higher value.
        while (scrollOffset - baseScrollOffset < -itemGap) {
            scrollOffset += itemHeight
            System.arraycopy(displayIndices, 1, displayIndices, 0, displayIndices.size - 1)
            var value = displayIndices[displayIndices.size - 2] + 1
            if (wrap && value > maxValue) {
                value = minValue
            }
            displayIndices[displayIndices.size - 1] = value
            cacheDisplayedValue(value)
            if (!wrap && displayIndices[selectorIndex] >= maxValue) {
                if (scrollOffset < baseScrollOffset) {
                    scrollOffset = baseScrollOffset
                }
            }
        }
        changeValue(displayIndices[selectorIndex], true)
    }

    /**
     * The identity check skips work when the same array is set again. The text, slots and width
     * are then refreshed from the new strings.
     */
    fun setDisplayedValues(array: Array<String>?) {
        if (displayedValues === array) {
            return
        }
        displayedValues = array
        updateTextView()
        updateDisplayedValues()
        updateWidthFromText()
    }

    fun setDrawDividers(value: Boolean) {
        drawDividers = value
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        valueView.isEnabled = enabled
    }

    fun setFadingEdgesEnabled(enabled: Boolean?) {
        fadingEdgesEnabled = enabled!!
    }

    /**
     * The formatter itself is not kept. A non-null argument only rebuilds the slot text and the
     * selected text.
     */
    fun setFormatter(formatter: ValueFormatter?) {
        formatter ?: return
        updateDisplayedValues()
        updateTextView()
    }

    /**
     * The middle slot becomes count / 2, for example 2 for five items. The new array is filled at
     * once, and its size feeds the item spacing at the next changed layout.
     */
    fun setItemCount(count: Int) {
        if (itemCount == count) {
            return
        }
        itemCount = count
        selectorIndex = count / 2
        displayedIndices = IntArray(count)
        updateDisplayedValues()
    }

    /**
     * Negative maxima throw. The current value is pulled down into range, and wrapping turns on
     * when the span exceeds the slot count: 0 to 59 with 3 slots gives 59 > 3.
     */
    fun setMaxValue(maxValue: Int) {
        if (this.maxValue == maxValue) {
            return
        }
        if (maxValue < 0) {
            throw IllegalArgumentException("maxValue must be >= 0")
        }
        this.maxValue = maxValue
        if (this.maxValue < value) {
            value = this.maxValue
        }
        wrap = this.maxValue - minValue > displayedIndices.size
        updateDisplayedValues()
        updateTextView()
        updateWidthFromText()
        invalidate()
    }

    /**
     * Same checks as setMaxValue from the lower side: negative minima throw, and the value is
     * raised into range.
     */
    fun setMinValue(minValue: Int) {
        if (this.minValue == minValue) {
            return
        }
        if (minValue < 0) {
            throw IllegalArgumentException("minValue must be >= 0")
        }
        this.minValue = minValue
        if (this.minValue > value) {
            value = this.minValue
        }
        wrap = maxValue - this.minValue > displayedIndices.size
        updateDisplayedValues()
        updateTextView()
        updateWidthFromText()
        invalidate()
    }

    fun setOnLongPressUpdateInterval(interval: Long) {
        longPressUpdateInterval = interval
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
    }

    fun setOnValueChangedListener(listener: DateTimePickerListener?) {
        onValueChangedListener = listener
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextPaint.color = color
        selectedTextColor = color
    }

    fun setSelectorColor(color: Int) {
        selectorPaint.color = color
    }

    /**
     * Uses the appearance's default text colour for items and its checked-state colour for the
     * selected item, its size when nonzero, and its font for the TextView and both paints.
     */
    fun setTextAppearance(textAppearance: TextAppearance?) {
        textAppearance ?: return
        try {
            val textColors = textAppearance.textColor
            if (textColors != null) {
                setTextColor(textColors.defaultColor)
                setSelectedTextColor(textColors.getColorForState(intArrayOf(android.R.attr.state_checked), textColors.defaultColor))
            }
            val appearanceTextSize = textAppearance.textSize
            if (appearanceTextSize != 0.0f) {
                setTextSizePx(appearanceTextSize.toInt())
            }
            val res = textAppearance.getFont(context)
            valueView.typeface = res
            textPaint.typeface = res
            selectedTextPaint.typeface = res
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }

    /**
     * The selected colour follows only while it equals the old text colour. After
     * setSelectedTextColor(RED), changing the text colour leaves the selection red.
     */
    fun setTextColor(color: Int) {
        valueView.setTextColor(color)
        textPaint.color = color
        if (selectedTextColor == textColor) {
            selectedTextPaint.color = color
            selectedTextColor = color
        }
        textColor = color
    }

    fun setTextColorizer(textColorizer: CallbackAdapter?) {
        this.textColorizer = textColorizer
    }

    fun setTextOffset(offset: Int) {
        textOffset = offset
        invalidate()
    }

    /**
     * Updates the TextView and both paints. The item spacing is recomputed only at the next
     * changed layout.
     */
    fun setTextSizePx(size: Int) {
        textSize = size
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        textPaint.textSize = textSize.toFloat()
        selectedTextPaint.textSize = textSize.toFloat()
    }

    fun setTextSizeRes(res: Int) {
        setTextSizePx(context.resources.getDimensionPixelSize(res))
    }

    fun setValue(value: Int) {
        changeValue(value, false)
    }

    /**
     * Wrapping can always be switched off, but it is switched on only when the span is at least
     * the slot count. With 3 slots, 0 to 2 stays unwrapped because 2 < 3.
     */
    fun setWrapSelectorWheel(wrapSelectorWheel: Boolean) {
        val wrappingAllowed = maxValue - minValue >= displayedIndices.size
        if (!wrapSelectorWheel || wrappingAllowed) {
            if (wrapSelectorWheel != wrap) {
                wrap = wrapSelectorWheel
            }
        }
    }

    companion object {
        private const val SCROLL_STATE_IDLE: Int = 0
        private const val SCROLL_STATE_TOUCH_SCROLL: Int = 1
        private const val SCROLL_STATE_FLING: Int = 2
        private const val SNAP_SCROLL_DURATION: Int = 800
        private const val UNSPECIFIED_LENGTH: Int = -1
        /**
         * Returned by both fading-edge strength overrides.
         */
        private const val TOP_AND_BOTTOM_FADING_EDGE_STRENGTH: Float = 0.9f

        @JvmStatic
        fun formatValue(value: Int): String {
            // Digits use the default locale, which can give non-Latin numerals, and
            // updateWidthFromText measures them the same way.
            return String.format(Locale.getDefault(), "%d", value)
        }

        // Caps the measure spec at maxSize unless the parent demands an exact size
        @JvmStatic
        fun resolveMeasureSpec(measureSpec: Int, maxSize: Int): Int {
            // With AT_MOST 500 and maxSize 300 the result is EXACTLY 300. UNSPECIFIED becomes
            // EXACTLY maxSize, and EXACTLY passes through.
            if (maxSize != UNSPECIFIED_LENGTH) {
                val size = View.MeasureSpec.getSize(measureSpec)
                val mode = View.MeasureSpec.getMode(measureSpec)
                if (mode == View.MeasureSpec.AT_MOST) {
                    return View.MeasureSpec.makeMeasureSpec(min(size, maxSize), View.MeasureSpec.EXACTLY)
                }
                if (mode == View.MeasureSpec.UNSPECIFIED) {
                    return View.MeasureSpec.makeMeasureSpec(maxSize, View.MeasureSpec.EXACTLY)
                }
                if (mode != View.MeasureSpec.EXACTLY) {
                    throw IllegalArgumentException("Unknown measure mode: $mode")
                }
            }
            return measureSpec
        }

        @JvmStatic
        fun resolveMeasuredSize(minSize: Int, measuredSize: Int, measureSpec: Int): Int {
            // Raises the measured size to minSize unless the parent demands an exact size. Under
            // AT_MOST 80 with a result of 100, the returned size is 80 with the too-small state
            // bit (0x1000000) set.
            if (minSize != UNSPECIFIED_LENGTH) {
                var result = max(minSize, measuredSize)
                val mode = View.MeasureSpec.getMode(measureSpec)
                val size = View.MeasureSpec.getSize(measureSpec)
                if (mode != View.MeasureSpec.AT_MOST) {
                    if (mode == View.MeasureSpec.EXACTLY) {
                        return size
                    }
                } else if (size < result) {
                    // Flag the size as too small for the content
                    result = 0x1000000 or size
                }
                return result
            }
            return measuredSize
        }
    }
}
