/*
 * Builds a date-and-time picker from three wheels (day, hour, minute) with a ":" label between
 * hour and minute, laid out in one row inside this frame and styled from XML attributes. The
 * chosen instant lives in selectedDate. updateSelection writes into it. validateSelectedDate
 * raises it to at least maxDate, pushes it onto the wheels through syncPickerState and reports it
 * to dateChangedListener. setMinDate sets that floor, and it accepts the date only inside
 * startDate..endDate. selectedDate is lateinit, so a subclass must assign it before any selection
 * or validation call runs.
 */
package unnamed

import ru.seltetia.cydera.R
import com.google.android.material.resources.TextAppearance
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

abstract class DateTimePicker(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0),
    DateTimePickerListener {
    internal val dayPickerTag = 1245
    internal val hourPickerTag = 1246
    internal val minutePickerTag = 1247
    /**
     * Nullable because the cast is to AccessibilityManager?, so callers must handle a missing
     * service.
     */
    internal val accessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
    private val locale = Locale.getDefault()
    private val dayFormat = SimpleDateFormat("EEE, dd MMMM", locale)
    /**
     * In the shown code this formatter only feeds the log messages.
     */
    private val mFormatter = DateFormatter("dd HH:mm")
    internal val formatter get() = mFormatter
    private val dayMonthFormat = SimpleDateFormat("dd MMMM", Locale.getDefault())
    internal val dayItems = ArrayList<TimedText>()
    internal var hourItems = ArrayList<TextHolder>()
    internal var minuteItems = ArrayList<TextHolder>()

    /**
     * startDate and endDate are the inclusive range that setMinDate checks; setMinDate does
     * nothing unless both are set.
     */
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null
    /**
     * Despite its name, validateSelectedDate uses this as a lower bound: any selection earlier
     * than it is raised up to it.
     */
    internal var maxDate: Calendar? = null
    internal lateinit var selectedDate: Calendar

    private var textColor: Int = Color.BLACK
    private var selectedTextColor: Int = Color.GREEN
    internal var unselectedTextColor: Int = Color.GRAY
    internal var highlightColor: Int = Color.YELLOW
    private var dividerDrawable: Drawable? = null
    private var dividersEnabled: Boolean = false
    /**
     * The default is 16sp converted to pixels with the system display metrics and truncated; with
     * a scaled density of 2.0 that gives 32px.
     */
    private var textSize: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        16.0f,
        Resources.getSystem().displayMetrics
    ).toInt()
    private var textAppearance: TextAppearance? = null
    private var spacing = 0
    /**
     * Sets each wheel's row count and the divider geometry in onDraw: the divider band is the
     * middle third of the height.
     */
    private val visibleItemCount = 3
    internal val dayPicker: WheelPicker
    internal val hourPicker: WheelPicker
    internal val minutePicker: WheelPicker
    internal var dateChangedListener: ((Calendar) -> Unit)? = null
    val paint: Paint
    var autoSyncOnChange: Boolean = false
    var initialized = false

    init {
        // The styled attributes must be read before the createPicker calls below, because
        // createPicker reads textAppearance, textSize and the colors set here.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.TGFDateTimePickerView, 0, 0)
            dividerDrawable = a.getDrawable(4)
            dividersEnabled =
                a.getBoolean(5, dividersEnabled)
            spacing = a.getDimensionPixelSize(1, spacing)
            if (a.hasValue(6)) {
                val textAppearanceResId =
                    a.getResourceId(6, 0)
                if (textAppearanceResId != 0) {
                    // When a text appearance is given, it takes over text size and color in both
                    // the wheels and the separator.
                    textAppearance = TextAppearance(context, textAppearanceResId)
                }
            }
            textColor = a.getColor(7, Color.BLACK)
            selectedTextColor =
                a.getColor(3, Color.GREEN)
            unselectedTextColor =
                a.getColor(2, Color.GRAY)
            highlightColor =
                a.getColor(0, Color.YELLOW)
            textSize = a.getDimensionPixelSize(
                8,
                textSize
            )
            a.recycle()
        }
        // FrameLayout skips onDraw by default, and without this the divider drawable would never
        // be painted.
        setWillNotDraw(false)
        dayPicker = createPicker(dayPickerTag)
        hourPicker = createPicker(hourPickerTag)
        minutePicker = createPicker(minutePickerTag)
        val ll = LinearLayout(getContext())
        val separator = TextView(context)
        if (textAppearance != null) {
            val textColor = (textAppearance as TextAppearance).textColor
            // The appearance's default text color wins; the plain textColor is the fallback when
            // the appearance has none.
            separator.setTextColor(if (textColor != null) textColor.defaultColor else this.textColor)
            separator.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textAppearance as TextAppearance).textSize)
            separator.setTypeface((textAppearance as TextAppearance).getFont(context))
        } else {
            separator.setTextColor(this.textColor)
            separator.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            separator.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))
        }
        separator.text = ":"
        separator.includeFontPadding = false
        // Half the spacing goes on each side of the colon, so spacing 10 gives 5px left and right,
        // plus 3dp at the bottom.
        separator.setPadding(spacing / 2, 0, spacing / 2, DensityUtils.dpToPx(3f))
        val separatorParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Weight 0 keeps the separator at its wrapped text width while the wheels share the
            // rest.
            weight = 0f
            gravity = Gravity.CENTER
        }
        val param1 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // The day wheel gets weight 0.2 against 0.4 for each of hour and minute, and takes the
            // whole spacing as its right margin.
            weight = 0.2f
            if (spacing > 0) {
                setMargins(0, 0, spacing, 0)
            }
        }
        val dateParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            weight = 0.4f
        }
        // The order here fixes the on-screen order: day, hour, ":", minute.
        ll.addView(dayPicker, param1)
        ll.addView(hourPicker, dateParams)
        ll.addView(separator, separatorParams)
        ll.addView(minutePicker, dateParams)
        val flp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        addView(ll, flp)
        log("init")
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }
    }

    fun setSelection(date: Calendar) {
        updateSelection(date, false)
    }

    /**
     * Each wheel gets the same text styling, three visible rows and fading edges. The tag
     * identifies which of the three wheels it is.
     */
    fun createPicker(tag: Int): WheelPicker {
        val p = WheelPicker(context)
        if (textAppearance != null) {
            p.setTextAppearance(textAppearance!!)
        } else {
            p.setTextSizePx(textSize)
            p.setTextColor(textColor)
        }
        p.setSelectedTextColor(selectedTextColor)
        p.setItemCount(visibleItemCount)
        p.setFadingEdgesEnabled(true)
        p.isClickable = false
        p.tag = tag
        p.setTextColorizer(CallbackAdapter(this, 29))
        return p
    }

    /**
     * The selection is skipped when the instant is unchanged, unless notifyListener forces it
     * through. The flag never invokes the listener directly; only validateSelectedDate does. With
     * autoSyncOnChange, the wheels are synced here only when validation made no change, because
     * validateSelectedDate already syncs when it raises the date.
     */
    fun updateSelection(date: Calendar, notifyListener: Boolean = false) {
        if (date.timeInMillis != selectedDate.timeInMillis || notifyListener) {
            selectedDate.copyDateFields(date)
            log("setSelectionImp ${DateFormatter.formatCalendar(mFormatter, selectedDate, selectedDate.timeZone)}")
            if (autoSyncOnChange) {
                if (!validateSelectedDate()) {
                    syncPickerState()
                }
            }
        }
    }

    private fun syncPickerState() {
        // The day wheel index is the first dayItems entry with the same year and day-of-year. If
        // there is no match (-1), the day wheel is left where it is.
        val dayIndex =
            dayItems.indexOfFirst { it.time[Calendar.YEAR] == selectedDate[Calendar.YEAR] && it.time[Calendar.DAY_OF_YEAR] == selectedDate[Calendar.DAY_OF_YEAR] }
        val h = selectedDate[Calendar.HOUR_OF_DAY]
        val m = selectedDate[Calendar.MINUTE]
        if (dayIndex != -1) {
            dayPicker.setValue(dayIndex)
        }
        // Hour (0–23) and minute (0–59) are passed straight to setValue, unlike the day, which is
        // mapped through dayItems.
        hourPicker.setValue(h)
        minutePicker.setValue(m)
        log("syncPickerStateWithValue d=$dayIndex h=$h m=$m")
    }

    /**
     * This returns true only when selectedDate was earlier than maxDate and some field was raised.
     * Fields are raised from coarse to fine: the date, then the hour, then the minute. For
     * example, with max at day 10 14:30 and selection at day 9 10:00, the date becomes day 10, the
     * hour 14 and the minute 30, giving 14:30. A selection at day 10 12:45 only gets its hour
     * raised, giving 14:45, which is already past max.
     */
    internal fun validateSelectedDate(): Boolean {
        val localMax = maxDate
        if (localMax != null && localMax.timeInMillis > selectedDate.timeInMillis) {
            var shouldUpdateText = false
            val maxYear = localMax[Calendar.YEAR]
            val maxDay = localMax[Calendar.DAY_OF_YEAR]
            val maxHourOfDay = localMax[Calendar.HOUR_OF_DAY]
            val maxMinute = localMax[Calendar.MINUTE]
            if (maxYear > selectedDate[Calendar.YEAR] || (maxYear == selectedDate[Calendar.YEAR] && maxDay > selectedDate[Calendar.DAY_OF_YEAR])) {
                log("validateSelectedDate reset date")
                selectedDate[Calendar.YEAR] = maxYear
                selectedDate[Calendar.DAY_OF_YEAR] = maxDay
                shouldUpdateText = true
            }
            // The hour and minute are only compared once the day matches max, which covers both a
            // day that was already equal and one just reset above.
            if (maxYear == selectedDate[Calendar.YEAR] && maxDay == selectedDate[Calendar.DAY_OF_YEAR]) {
                if (maxHourOfDay > selectedDate[Calendar.HOUR_OF_DAY]) {
                    log("validateSelectedDate reset hours to $maxHourOfDay")
                    selectedDate[Calendar.HOUR_OF_DAY] = maxHourOfDay
                    shouldUpdateText = true
                }
                if (maxHourOfDay == selectedDate[Calendar.HOUR_OF_DAY]) {
                    if (maxMinute > selectedDate[Calendar.MINUTE]) {
                        log("validateSelectedDate reset minutes to $maxMinute")
                        selectedDate[Calendar.MINUTE] = maxMinute
                        shouldUpdateText = true
                    }
                }
            }

            if (shouldUpdateText) {
                syncPickerState()
                // The listener receives getSelectedDate()'s result rather than the selectedDate
                // field itself.
                val selectedDate = getSelectedDate()
                log(
                    "onValueChange ${
                        DateFormatter.formatCalendar(
                            mFormatter,
                            selectedDate,
                            selectedDate.timeZone
                        )
                    }"
                )
                dateChangedListener?.invoke(selectedDate)
            }
            return shouldUpdateText
        }
        return false
    }

    fun getSelectedDate() = this.selectedDate.copyCalendar()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        log("onAttachedToWindow")
    }

    /**
     * The divider spans the middle row: with a height of 300 it covers y 100..200. When
     * dividersEnabled is set it is drawn under each wheel separately; otherwise it is drawn once
     * across the full width.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        dividerDrawable?.let {
            val dividerSize = height
            if (visibleItemCount > 0) {
                val top = dividerSize / visibleItemCount
                val bottom = top * 2
                if (dividersEnabled) {
                    it.setBounds(dayPicker.left, top, dayPicker.right, bottom)
                    it.draw(canvas)
                    it.setBounds(hourPicker.left, top, hourPicker.right, bottom)
                    it.draw(canvas)
                    it.setBounds(minutePicker.left, top, minutePicker.right, bottom)
                    it.draw(canvas)
                } else {
                    it.setBounds(0, top, width, bottom)
                    it.draw(canvas)
                }
            }
        }
    }

    fun setDateChangedListener(listener: (Calendar) -> Unit) {
        log("setDateChangedListener")
        dateChangedListener = listener
    }

    /**
     * The enabled state is passed on to all three wheels so they follow the picker.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        dayPicker.isEnabled = enabled
        hourPicker.isEnabled = enabled
        minutePicker.isEnabled = enabled
    }

    /**
     * The new floor is built from a startDate-based calendar with date's fields copied in, and is
     * stored in maxDate only if it lies within startDate..endDate, inclusive. Out-of-range dates
     * are ignored without notice. Once the floor is stored, the current selection is validated
     * against it at once.
     */
    fun setMinDate(date: Calendar) {
        val minDate = startDate
        val maxDate = endDate
        if (minDate != null && maxDate != null) {
            val validDate = minDate.copyCalendar()
            validDate.copyDateFields(date)
            log("setMinDate ${DateFormatter.formatCalendar(mFormatter, validDate, validDate.timeZone)} ${validDate.timeInMillis} >= ${DateFormatter.formatCalendar(mFormatter, minDate, minDate.timeZone)} ${minDate.timeInMillis}")
            if (minDate.timeInMillis <= validDate.timeInMillis && validDate.timeInMillis <= maxDate.timeInMillis) {
                this.maxDate = validDate.copyCalendar()
                log("setMinDate ${DateFormatter.formatCalendar(mFormatter, validDate, validDate.timeZone)} ${validDate.timeInMillis}")
                validateSelectedDate()
            }
        }
    }

    companion object {
        // Logging hook; intentionally does nothing.
        @JvmStatic
        fun log(text: String) {
        }
    }
}
