/*
 * Handles clicks on the order-time screen, with kind choosing the action: 0 saves the selected
 * time, 1 finishes the activity, 2 toggles the time list, and any other value moves a date that is
 * not today to a preset time of day. Each action reads and updates state held on the activity's
 * presenter and reports back through its viewState.
 */
package unnamed

import android.text.format.DateUtils
import android.view.View
import java.util.Calendar
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimeActivity
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimePresenter

class OrderTimeClickListener(
    val activity: OrderTimeActivity,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val action = kind
        val screen = activity
        when (action) {
            0 -> {
                val zeroIndex = OrderTimeActivity.ZERO_INDEX
                val presenter: OrderTimePresenter = screen.presenter
                val logger = presenter.logger
                logger.log("OrderTimePresenter", "save " + presenter.selectedTime)
                // In EDIT mode the chosen time goes back to the caller and the booking draft is
                // not touched.
                if (presenter.mode == OrderMode.EDIT) {
                    presenter.viewState.returnResult(presenter.selectedTime)
                    return
                }
                val interactor = presenter.preparingOrderInteractor
                val time = presenter.selectedTime
                (interactor as PreparingOrderInteractorImpl).selectDate(time)
                (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).javaClass
                val draft = PreparingOrderInteractorImpl.bookingState
                val state = presenter.timeListState
                // The alarm offset is stored only while the list is checked; otherwise 0 is
                // stored.
                draft.alarmMinutes = if (state.checked) state.minutes else 0
                presenter.viewState.close()
            }
            1 -> {
                val zeroIndex = OrderTimeActivity.ZERO_INDEX
                screen.finish()
            }
            2 -> {
                val zeroIndex = OrderTimeActivity.ZERO_INDEX
                val presenter = screen.presenter
                val state = presenter.timeListState
                // Toggle the time list, refusing to check it when no time is available.
                if (state.visible) {
                    if (!state.checked) {
                        // Checking asks whether slotMinutes is available; if not, the list stays
                        // unchecked and the submit button is shown. Both paths reset selectedIndex
                        // to -1 and minutes to 0.
                        val available = presenter.isTimeAvailable(presenter.slotMinutes)
                        presenter.timeListState = presenter.timeListState.copy(checked = available, selectedIndex = -1, minutes = 0)
                        if (!available) {
                            presenter.viewState.showSubmitButton()
                        }
                    } else {
                        presenter.timeListState = state.copy(checked = false, selectedIndex = -1, minutes = 0)
                    }
                    // Runs after either branch, so the view shows the new timeListState.
                    presenter.viewState.showTimeSelectionState(presenter.timeListState, true)
                }
            }
            else -> {
                val zeroIndex = OrderTimeActivity.ZERO_INDEX
                val presenter = screen.presenter
                // A date that is today is left as is; other dates are cloned before editing, so
                // the presenter's calendar is changed only through setSelectedTime.
                if (!DateUtils.isToday(presenter.selectedTime.getCalendar().timeInMillis)) {
                    // Move the selected date to the preset time of day.
                    val calendar = presenter.selectedTime.getCalendar()
                    val adjusted = calendar.clone() as Calendar
                    val timeOfDay = OrderTime(1700)
                    // Fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so
                    // seconds and milliseconds end up zero.
                    adjusted.set(11, timeOfDay.hour)
                    adjusted.set(12, timeOfDay.minute)
                    adjusted.set(13, 0)
                    adjusted.set(14, 0)
                    presenter.setSelectedTime(adjusted)
                }
            }
        }
    }
}
