/*
 * Records and forwards the order-time view calls through CommandViewState.run, naming each call by
 * its method and choosing a strategy class for it. A view that attaches later gets the latest
 * state calls and none of the one-off calls that have already run.
 */
package unnamed

import java.util.Calendar
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for OrderTimeView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class OrderTimeViewState : CommandViewState<OrderTimeView>(), OrderTimeView {
    override fun showDatePicker() =
        run("showDatePicker", OneExecutionStateStrategy::class.java) { it.showDatePicker() }

    /**
     * The chosen date is returned once; if it were kept, each recreated view would return the
     * result again.
     */
    override fun returnResult(date: CalendarHolder) =
        run("returnResult", OneExecutionStateStrategy::class.java) { it.returnResult(date) }

    override fun selectDate(date: Calendar, option: OrderTimeOption?) =
        run("selectDate", AddToEndSingleTagStrategy::class.java) { it.selectDate(date, option) }

    override fun showTimeSelectionState(alarmState: AlarmState, byUserSelection: Boolean) =
        run("showTimeSelectionState", AddToEndSingleTagStrategy::class.java) { it.showTimeSelectionState(alarmState, byUserSelection) }

    override fun showCalendar(minDate: Calendar) =
        run("showCalendar", AddToEndSingleTagStrategy::class.java) { it.showCalendar(minDate) }

    /**
     * Each new showTime replaces the previous one for views that attach later, so if a time is
     * picked, changed and picked again, only the last choice is replayed.
     */
    override fun showTime(selectedDate: Calendar, pickerMinDate: Calendar, selectedOption: OrderTimeOption?, alarmState: AlarmState, timezoneDiff: Boolean, timezoneAlert: String?) =
        run("showTime", AddToEndSingleTagStrategy::class.java) { it.showTime(selectedDate, pickerMinDate, selectedOption, alarmState, timezoneDiff, timezoneAlert) }

    override fun showSubmitButton() =
        run("showSubmitButton", AddToEndSingleTagStrategy::class.java) { it.showSubmitButton() }

    override fun close() =
        run("close", OneExecutionStateStrategy::class.java) { it.close() }
}
