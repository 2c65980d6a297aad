/*
 * Shows three wheel pickers for a day, an hour and a minute, where the day wheel covers every day
 * from the range start to six months later. The init block builds the range and reads styled
 * attributes. It then creates the wheels, lays them out in a row with a colon between hour and
 * minute, and fills each wheel's displayed labels from the day, hour and minute item lists.
 * Callers push state in through set_selected and a lower bound through set_min. Both paths go
 * through validateSelectedDate, which moves the selection up to the bound, and
 * syncPickersWithSelectedDate, which turns the wheels to match. onDraw paints the divider drawable
 * across the middle row.
 */
package ru.seltetia.cydera.common.ui.view.datetime

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.util.Calendar
import kotlin.jvm.JvmOverloads
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.AppLogger
import unnamed.CalendarFactory
import unnamed.DateRange
import unnamed.DayItem
import unnamed.DialogBuilder
import unnamed.DisplayUtils
import unnamed.FontLoader
import unnamed.FontType
import unnamed.OnValueChangedListener
import unnamed.PickerHandlerCallback
import unnamed.SettingsStore
import unnamed.CallbackAdapter
import unnamed.TimeItem
import unnamed.WheelPicker

class DateTimePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0), OnValueChangedListener {

  /**
   * Log tag passed to every AppLogger call in this view.
   */
  private val tag = "DateTimePickerView"

  // tags of the day, hour and minute pickers
  private val dayPickerTag = 1245
  private val hourPickerTag = 1246
  private val minutePickerTag = 1247

  /**
   * Used as formatters: dateFormat labels every day item except today and tomorrow, while
   * dateTimeFormat only appears in log messages.
   */
  private val dateFormat = DialogBuilder(context, "EEE, dd MMMM")
  private val dateTimeFormat = DialogBuilder(context, "dd HH:mm")

  /**
   * Stored by set_on_date_changed_listener; replaced, not chained, on each call.
   */
  private var onDateChangedListener: ((Calendar) -> Unit)? = null

  /**
   * A dayItems index is the day wheel's value. In hourItems and minuteItems the index equals the
   * hour or minute number, so wheel values convert directly to calendar fields.
   */
  private val dayItems = ArrayList<DayItem>()
  private var hourItems = ArrayList<TimeItem>()
  private var minuteItems = ArrayList<TimeItem>()

  // state
  private val changeHandler: Handler
  private val refreshHandler: Handler
  var cheaper_time_colorize = false
  private var pendingChange = false
  /**
   * Lower bound for the selection, set by set_min; while null, validateSelectedDate changes
   * nothing.
   */
  private var pendingDate: Calendar? = null

  // attrs
  private var textColor = Color.BLACK
  private var selectedTextColor = Color.GREEN
  private var mutedColor = Color.GRAY
  private var accentColor = Color.YELLOW
  /**
   * Default text size of 16sp converted to pixels; attribute index 5 can override it.
   */
  private var textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics).toInt()
  private var divider: Drawable? = null

  private val helper: SettingsStore
  private val dateRange: DateRange
  /**
   * Starts as a copy of the range start; set_selected replaces it with a copy of the caller's
   * calendar.
   */
  private var selectedDate: Calendar

  private val dayPicker: WheelPicker
  private val hourPicker: WheelPicker
  private val minutePicker: WheelPicker

  init {
    // setup settings
    helper = SettingsStore(context)

    // setup date range
    val rangeStart = CalendarFactory.create()
    val rangeEnd = CalendarFactory.create()
    dateRange = DateRange(this, rangeStart, rangeEnd)
    // End is six months after the start, e.g. a start of 15 Jan 10:00 gives an end of 15 Jul
    // 10:00.
    dateRange.end.add(Calendar.MONTH, 6)

    // setup date
    selectedDate = dateRange.start.clone() as Calendar

    // obtain view attributes
    attrs?.let {
      // Attributes are read by index: 0 divider, 1 text, 2 accent, 3 muted, 4 selected text color,
      // 5 text size.
      val typedArray = context.obtainStyledAttributes(it, R.styleable.DatetimeCustomView)
      divider = typedArray.getDrawable(0)
      textColor = typedArray.getColor(1, Color.BLACK)
      selectedTextColor = typedArray.getColor(4, Color.GREEN)
      mutedColor = typedArray.getColor(3, Color.GRAY)
      accentColor = typedArray.getColor(2, Color.YELLOW)
      textSizePx = typedArray.getDimensionPixelSize(5, textSizePx)
      typedArray.recycle()
    }

    // FrameLayout skips onDraw by default; without this call the divider would never be painted.
    setWillNotDraw(false)

    // create pickers
    dayPicker = createPicker(dayPickerTag)
    hourPicker = createPicker(hourPickerTag)
    minutePicker = createPicker(minutePickerTag)

    val dividerTextView = FontableTextView(context)
    dividerTextView.setTextColor(textColor)
    dividerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx.toFloat())
    dividerTextView.typeface = FontLoader.getTypeface(FontType.ROBOTO_REGULAR, context)
    dividerTextView.text = ":"
    dividerTextView.includeFontPadding = false
    // Bottom padding of 3dp, converted with the screen density.
    dividerTextView.setPadding(0, 0, 0, (3 * DisplayUtils.metrics(context, "ctx").density).toInt())

    val dividerLayoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    dividerLayoutParams.gravity = Gravity.CENTER
    dividerLayoutParams.weight = 0f

    // The minute picker reuses hourLp below, so the hour and minute wheels both get weight 0.4,
    // while the colon between them has weight 0 and wraps its content.
    val dayLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    val hourLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    dayLp.weight = 0.2f
    hourLp.weight = 0.4f

    val linearContainer = LinearLayout(context)
    linearContainer.addView(dayPicker, dayLp)
    linearContainer.addView(hourPicker, hourLp)
    linearContainer.addView(dividerTextView, dividerLayoutParams)
    linearContainer.addView(minutePicker, hourLp)

    addView(
        linearContainer,
        LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    )

    // prepare data
    val pieceCal = CalendarFactory.create()
    pieceCal.timeInMillis = dateRange.start.timeInMillis
    pieceCal.set(Calendar.HOUR_OF_DAY, 0)
    pieceCal.set(Calendar.MINUTE, 0)
    pieceCal.set(Calendar.SECOND, 0)
    pieceCal.set(Calendar.MILLISECOND, 0)

    val now = CalendarFactory.create()
    val currentYear = now.get(Calendar.YEAR)
    val currentDay = now.get(Calendar.DAY_OF_YEAR)

    val tomorrow = CalendarFactory.create()
    tomorrow.add(Calendar.DAY_OF_YEAR, 1)

    // Inclusive loop: with the range 15 Jan 10:00 to 15 Jul 10:00 (non-leap year), midnight of 15
    // Jul is still within the end, giving 182 items.
    while (pieceCal.timeInMillis <= dateRange.end.timeInMillis) {
      // Today and tomorrow are matched by year and day-of-year against fresh calendars, not by
      // millisecond offsets.
      if (currentYear == pieceCal.get(Calendar.YEAR) && currentDay == pieceCal.get(Calendar.DAY_OF_YEAR)) {
        dayItems.add(DayItem(pieceCal.clone() as Calendar, context.getString(R.string.label_today)))
      } else if (tomorrow.get(Calendar.YEAR) == pieceCal.get(Calendar.YEAR)
          && tomorrow.get(Calendar.DAY_OF_YEAR) == pieceCal.get(Calendar.DAY_OF_YEAR)
      ) {
        dayItems.add(DayItem(pieceCal.clone() as Calendar, context.getString(R.string.label_tomorrow)))
      } else {
        dayItems.add(DayItem(pieceCal.clone() as Calendar, dateFormat.format(pieceCal)))
      }
      pieceCal.add(Calendar.DAY_OF_MONTH, 1)
    }

    hourItems = (0..23).map {
      // Zero-padded labels: index 7 shows "07".
      TimeItem(if (it < 10) "0$it" else it.toString())
    }.toCollection(ArrayList())

    minuteItems = (0..59).map {
      TimeItem(if (it < 10) "0$it" else it.toString())
    }.toCollection(ArrayList())

    dayPicker.minValue = 0
    dayPicker.maxValue = dayItems.size - 1
    // The day list has a fixed start and end, so it doesn't wrap; hours and minutes wrap around.
    dayPicker.setWrapSelectorWheel(false)
    dayPicker.displayedValues = dayItems.map { it.text }.toTypedArray()

    hourPicker.minValue = 0
    hourPicker.maxValue = hourItems.size - 1
    hourPicker.setWrapSelectorWheel(true)
    hourPicker.displayedValues = hourItems.map { it.text }.toTypedArray()

    minutePicker.minValue = 0
    minutePicker.maxValue = minuteItems.size - 1
    minutePicker.setWrapSelectorWheel(true)
    minutePicker.displayedValues = minuteItems.map { it.text }.toTypedArray()

    dayPicker.setOnValueChangedListener(this)
    hourPicker.setOnValueChangedListener(this)
    minutePicker.setOnValueChangedListener(this)

    AppLogger.log(tag, "init", false)

    // Both handlers post to the main looper and differ only in the int passed to
    // PickerHandlerCallback.
    changeHandler = Handler(Looper.getMainLooper(), PickerHandlerCallback(this, 0))
    refreshHandler =
      Handler(Looper.getMainLooper(), PickerHandlerCallback(this, 1))
  }

  /**
   * Sets up one wheel with the shared text style. The three visible rows match sectionCount, which
   * onDraw uses to place the divider.
   */
  private fun createPicker(tag: Int): WheelPicker {
    val dayPicker = WheelPicker(context)
    dayPicker.textSizePx = textSizePx
    dayPicker.textColor = textColor
    dayPicker.selectedTextColor = selectedTextColor
    dayPicker.itemCount = 3
    dayPicker.isFadingEdgesEnabled = true
    dayPicker.isClickable = false
    dayPicker.tag = tag
    dayPicker.textColorizer = CallbackAdapter(this, 0xF)
    return dayPicker
  }

  private fun syncPickersWithSelectedDate() {
    // d is -1 when selectedDate's day is not in the list; the day wheel then keeps its position,
    // but hour and minute are still set.
    val d = dayItems.indexOfFirst {
      it.calendar.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
          && it.calendar.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR)
    }
    val h = selectedDate.get(Calendar.HOUR_OF_DAY)
    val m = selectedDate.get(Calendar.MINUTE)
    if (d != -1) {
      dayPicker.value = d
    }
    hourPicker.value = h
    minutePicker.value = m
    AppLogger.log(tag, "sync_picker_with_selected_date d=$d h=$h m=$m", false)
  }

  /**
   * Runs only if pendingDate is later than selectedDate, and advances fields from coarse to fine.
   * Example: pending 10 Mar 14:30 and selected 9 Mar 16:00 give a date of 10 Mar with 16:00 kept,
   * since 14 < 16. Selected 10 Mar 14:10 becomes 14:30. Seconds are ignored, so pending 14:30:45
   * against 14:30:00 changes nothing and returns false.
   */
  private fun validateSelectedDate(): Boolean {
    var hasChanges = false
    pendingDate?.let {
      if (it.timeInMillis > selectedDate.timeInMillis) {
        val pendingYear = it.get(Calendar.YEAR)
        val pendingDay = it.get(Calendar.DAY_OF_YEAR)
        val pendingHour = it.get(Calendar.HOUR_OF_DAY)
        val pendingMinute = it.get(Calendar.MINUTE)

        val yearDiff = pendingYear - selectedDate.get(Calendar.YEAR)
        val dayDiff = pendingDay - selectedDate.get(Calendar.DAY_OF_YEAR)

        if (yearDiff > 0 || (yearDiff == 0 && dayDiff > 0)) {
          AppLogger.log(tag, "validate_selected_date reset date", false)
          selectedDate.set(Calendar.YEAR, pendingYear)
          selectedDate.set(Calendar.DAY_OF_YEAR, pendingDay)
          hasChanges = true
        }
        // Compared again after the date step, so hours move up only when the day now equals the
        // bound's day.
        if (pendingYear == selectedDate.get(Calendar.YEAR) && pendingDay == selectedDate.get(Calendar.DAY_OF_YEAR)) {
          if (pendingHour > selectedDate.get(Calendar.HOUR_OF_DAY)) {
            AppLogger.log(tag, "validate_selected_date reset hours to $pendingHour", false)
            selectedDate.set(Calendar.HOUR_OF_DAY, pendingHour)
            hasChanges = true
          }
          // Minutes move up only once the hour matches the bound's hour; a later hour already
          // satisfies the bound.
          if (pendingHour == selectedDate.get(Calendar.HOUR_OF_DAY)
              && pendingMinute > selectedDate.get(Calendar.MINUTE)
          ) {
            AppLogger.log(tag, "validate_selected_date reset minutes to $pendingMinute", false)
            selectedDate.set(Calendar.MINUTE, pendingMinute)
            hasChanges = true
          }
        }
      }
    }
    // Returns true after the wheels have already been synced, so callers must not sync again on
    // true.
    if (hasChanges) {
      syncPickersWithSelectedDate()
    }
    return hasChanges
  }

  /**
   * Bounds outside the range are ignored, leaving any earlier bound in place. A copy is stored so
   * later changes to the caller's calendar don't affect it.
   */
  fun set_min(date: Calendar) {
    AppLogger.log(tag, "set_min ${dateTimeFormat.format(date.time)}", false)

    if (dateRange.start.timeInMillis <= date.timeInMillis && date.timeInMillis <= dateRange.end.timeInMillis) {
      pendingDate = date.clone() as Calendar
      validateSelectedDate()
    }
  }

  fun set_selected(date: Calendar) {
    // An equal timestamp returns early. Otherwise the wheels are synced exactly once, either
    // inside validateSelectedDate or in the branch below.
    if (date.timeInMillis != selectedDate.timeInMillis) {
      selectedDate = date.clone() as Calendar
      AppLogger.log(tag, "set_selected ${dateTimeFormat.format(selectedDate.time)}", false)
      val wasUpdated = validateSelectedDate()
      if (!wasUpdated) {
        syncPickersWithSelectedDate()
      }
    }
  }

  /**
   * Returns a copy so callers can't change the view's state through it.
   */
  fun get_selected_date(): Calendar = selectedDate.clone() as Calendar

  val paint: Paint = Paint().apply {
    this.isAntiAlias = true
    this.style = Paint.Style.FILL
    this.color = Color.WHITE
  }

  // number of rows shown by the pickers; the divider is drawn around the middle one
  private val sectionCount = 3

  fun set_on_date_changed_listener(listener: (Calendar) -> Unit) {
    onDateChangedListener = listener
  }

  /**
   * The divider covers the middle third, e.g. a height of 300 gives bounds from y=100 to y=200;
   * integer division drops any remainder.
   */
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (divider != null && sectionCount > 0) {
      val sectionHeight = height / sectionCount
      divider?.setBounds(0, sectionHeight, width, sectionHeight * 2)
      divider?.draw(canvas)
    }
  }

  /**
   * Passes the enabled state on to all three wheels so none stays interactive while the view is
   * disabled.
   */
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    dayPicker.isEnabled = enabled
    hourPicker.isEnabled = enabled
    minutePicker.isEnabled = enabled
  }
}
