/*
 * Builds a day, hour and minute picker whose days run from the current date in the city's time
 * zone to six months later. The constructor reads the city time from the app component's time zone
 * provider and sets the start, end and selected dates. It then fills the day, hour and minute item
 * lists and gives each wheel a range and labels that match its list. The initial selection is
 * applied before this view is registered as the listener of the three wheels.
 */
package ru.seltetia.cydera.ui.view

import android.content.Context
import android.util.AttributeSet
import java.util.Calendar
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R
import unnamed.CityTimeZoneProvider
import unnamed.ComponentHolder
import unnamed.DateFormatter
import unnamed.DateTimePicker
import unnamed.TextHolder
import unnamed.TimedText
import unnamed.copyCalendar

/**
 * Day, hour and minute picker, starting at the current city date and spanning six months.
 */

class GfDatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
        DateTimePicker(context, attrs) {

    /**
     * Formatters
     */
    internal val dayMonthFormat = DateFormatter("dd MMMM")
    private val weekdayDayMonthFormat = DateFormatter("EEE, dd MMMM")

    /**
     * Setting, which determines, whether we should colorize "cheaper time".
     */
    var cheaperTimeColorize: Boolean = false

    /**
     * Current time in the city's time zone, used for labels like "today" and "tomorrow".
     */
    internal val cityCurrentDate: Calendar
    /**
     * The year and day of year of the city date, compared with each generated day to find "today".
     */
    private val currentYear: Int
    private val currentDayOfYear: Int

    init {
        val cityCurrentTime = Calendar.getInstance()
        val applicationContext = context.applicationContext as GfApplication
        val timezoneProvider = ComponentHolder.getAppComponent().cityTimeZoneProviderProvider.get() as CityTimeZoneProvider
        // The calendar keeps the default time zone and only takes the city's instant in
        // milliseconds.
        cityCurrentTime.timeInMillis = timezoneProvider.getCityTimeMillis()
        cityCurrentDate = cityCurrentTime

        currentYear = cityCurrentTime.get(Calendar.YEAR)
        currentDayOfYear = cityCurrentTime.get(Calendar.DAY_OF_YEAR)

        val pickerEndDate = cityCurrentTime.copyCalendar()
        // Calendar clamps the day when the target month is shorter, so 31 August plus six months
        // becomes the last day of February.
        pickerEndDate.add(Calendar.MONTH, 6)

        DateTimePicker.log("setup" +
                " ${DateFormatter.formatCalendar(formatter, cityCurrentDate, cityCurrentDate.timeZone)}" +
                " - ${DateFormatter.formatCalendar(formatter, pickerEndDate, pickerEndDate.timeZone)}")

        startDate = cityCurrentTime.copyCalendar()
        endDate = pickerEndDate.copyCalendar()
        selectedDate = startDate!!.copyCalendar()

        // Day after the current city date, also across the end of a year
        val tomorrow = cityCurrentDate.clone() as Calendar
        // Adding to DAY_OF_YEAR rolls the year over, so 31 December gives the next year's day 1,
        // which is why the checks below compare both year and day.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1)

        val iterator = startDate!!.copyCalendar()
        iterator.timeInMillis = startDate!!.timeInMillis
        iterator[Calendar.HOUR_OF_DAY] = 0
        iterator[Calendar.MINUTE] = 0
        iterator[Calendar.SECOND] = 0
        iterator[Calendar.MILLISECOND] = 0
        // The iterator starts at midnight, so the loop yields one item per calendar day and still
        // includes the end day, whose midnight is earlier than the end time; for example, 10 March
        // 14:30 to 10 September 14:30 gives 185 items.
        while (iterator.timeInMillis <= endDate!!.timeInMillis) {
            val iteratorClone = iterator.copyCalendar()
            // Label item as 'today' or 'tomorrow'.
            // Otherwise, use "WeekDay, DayNum MonthName"
            val value: String
            if (currentYear == iterator[Calendar.YEAR] &&
                    currentDayOfYear == iterator[Calendar.DAY_OF_YEAR]) {

                value = context.getString(R.string.datepicker_label_today)
            } else if (tomorrow[Calendar.YEAR] == iterator[Calendar.YEAR] &&
                    tomorrow[Calendar.DAY_OF_YEAR] == iterator[Calendar.DAY_OF_YEAR]) {

                value = context.getString(R.string.datepicker_label_tommorow)
            } else {
                value = DateFormatter.formatCalendar(weekdayDayMonthFormat, iterator, null)
            }
            dayItems.add(TimedText(iteratorClone, value))
            iterator.add(Calendar.DAY_OF_MONTH, 1)
        }

        hourItems = ArrayList()
        minuteItems = ArrayList()
        for (i in 0..23) {
            // Pads to two digits, so 7 becomes "07".
            val text = if (i < 10) "0$i" else i.toString()
            hourItems.add(TextHolder(text))
        }
        for (i in 0..59) {
            val text = if (i < 10) "0$i" else i.toString()
            minuteItems.add(TextHolder(text))
        }

        dayPicker.minValue = 0
        // Each wheel's range runs from 0 to size - 1, and its displayed values have exactly that
        // many entries, one label per item.
        dayPicker.maxValue = dayItems.size - 1
        // The day wheel stops at both ends, while the hour and minute wheels wrap around.
        dayPicker.setWrapSelectorWheel(false)
        val hourLabels = ArrayList<String>()
        for (text in dayItems) {
            hourLabels.add(text.text)
        }
        dayPicker.displayedValues = hourLabels.toTypedArray()

        hourPicker.minValue = 0
        hourPicker.maxValue = hourItems.size - 1
        hourPicker.setWrapSelectorWheel(true)
        val hourLabels2 = ArrayList<String>()
        for (text in hourItems) {
            hourLabels2.add(text.text)
        }
        hourPicker.displayedValues = hourLabels2.toTypedArray()

        minutePicker.minValue = 0
        minutePicker.maxValue = minuteItems.size - 1
        minutePicker.setWrapSelectorWheel(true)
        val minuteLabels = ArrayList<String>()
        for (text in minuteItems) {
            minuteLabels.add(text.text)
        }
        minutePicker.displayedValues = minuteLabels.toTypedArray()

        autoSyncOnChange = true

        updateSelection(selectedDate, true)

        dayPicker.setOnValueChangedListener(this)
        hourPicker.setOnValueChangedListener(this)
        minutePicker.setOnValueChangedListener(this)
    }
}
