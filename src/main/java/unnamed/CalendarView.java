/*
 * Moxy view contract that a presenter drives to show a calendar, a month or a date range, set day
 * states, open a date picker and close.
 */
package unnamed;

import java.util.Calendar;

import moxy.MvpView;

public interface CalendarView extends MvpView {
	void close();

	void setDayState(DayState dayState, boolean enabled);

	void setHolder(CalendarHolder calendarHolder);

	void showCalendar(Calendar calendar);

	void showDatePicker();

	void showMonth(Calendar month, CalendarMode calendarMode);

	void showRange(Calendar start, Calendar end, CalendarMode calendarMode, DayState dayState, boolean enabled, String title);
	void showSubmitButton();
}
