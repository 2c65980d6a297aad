/*
 * Handles time picks for OrderTimeActivity, with listenerType choosing the behaviour. Type 0 hands
 * a Calendar to the presenter. Any other type treats the argument as a slot position and, when the
 * list is checked, updates the presenter's time list state or shows the submit button.
 */
package unnamed

import java.util.Calendar
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimeActivity
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimePresenter

class OrderTimeListener(private val context: OrderTimeActivity, private val listenerType: Int) :
	(Any?) -> Unit {
	override fun invoke(p: Any?) {
		var t: Int
		when (listenerType) {
			0 -> context.presenter.setSelectedTime(p as Calendar)

			else -> {
				val presenter: OrderTimePresenter = context.presenter
				if (presenter.timeListState.checked) {
					val slotMinutes: Int = presenter.slotMinutes
					// Position 2 with 15-minute slots gives t = (2 + 1) * 15 = 45 minutes.
					t = ((p as Int) + 1) * slotMinutes
					if (presenter.isTimeAvailable(t)) {
						val state: AlarmState = presenter.timeListState
						// Picking the minutes already held changes nothing and triggers no redraw.
						if (state.minutes != t) {
							// Position of the slot with the chosen minutes, -1 if absent
							var index: Int = 0
							val iterator: Iterator<*> = state.items.iterator()
							while (true) {
								if (iterator.hasNext() == false) {
									index = -1
									break
								}
								if ((iterator.next() as TimeSlot).minutes == t) {
									break
								}
								++index
							}
							val newState: AlarmState = state.copy(selectedIndex = index, minutes = t)
							presenter.timeListState = newState
							presenter.getViewState().showTimeSelectionState(newState, true)
						}
					} else {
						// Unavailable minutes leave timeListState as it was.
						presenter.getViewState().showSubmitButton()
					}
				}
			}
		}
	}
}
