package unnamed

import java.util.Calendar

/** Where a date falls against a reference day: the same day, the next day, or another day. */
enum class DayOffset {
    TODAY,
    TOMORROW,
    OTHER
}

/** Compares the calendar days of date and today (year and day of year; the time is ignored). */
fun compareDates(date: Calendar, today: Calendar): DayOffset {
    val tomorrow = today.copyCalendar()
    tomorrow.add(Calendar.DAY_OF_YEAR, 1)
    return when {
        date[Calendar.YEAR] == today[Calendar.YEAR] && date[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR] -> DayOffset.TODAY
        date[Calendar.YEAR] == tomorrow[Calendar.YEAR] && date[Calendar.DAY_OF_YEAR] == tomorrow[Calendar.DAY_OF_YEAR] -> DayOffset.TOMORROW
        else -> DayOffset.OTHER
    }
}
