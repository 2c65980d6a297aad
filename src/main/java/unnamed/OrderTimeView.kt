/*
 * Declares what the order-time presenter tells its screen. The date picker, the returned result
 * and closing run once. The selected date, time state, calendar, shown time and submit button keep
 * their latest call for a recreated view.
 */
package unnamed

import java.util.Calendar
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the order-time screen: date and time pickers, the time options and the chosen time. */
interface OrderTimeView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDatePicker()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun returnResult(date: CalendarHolder)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun selectDate(date: Calendar, option: OrderTimeOption?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTimeSelectionState(alarmState: AlarmState, byUserSelection: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCalendar(minDate: Calendar)

    /**
     * showTime carries the whole time section at once, so one replayed call restores the date, the
     * picker minimum, the option, the alarm state and the time-zone notice together.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTime(
        selectedDate: Calendar,
        pickerMinDate: Calendar,
        selectedOption: OrderTimeOption?,
        alarmState: AlarmState,
        timezoneDiff: Boolean,
        timezoneAlert: String?,
    )

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showSubmitButton()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
