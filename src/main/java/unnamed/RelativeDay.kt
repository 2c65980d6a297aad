package unnamed

import java.util.Calendar

/** Where a date falls against a reference day; the order is the one the callers pick by position. */
enum class RelativeDay {
    TODAY,
    TOMORROW,
    YESTERDAY,
    OTHER
}

/** Compares the calendar days of this date and [today] (year and day of year; the time is ignored). */
fun Calendar.relativeDayOf(today: Calendar): RelativeDay {
    fun sameDay(other: Calendar) =
        this[Calendar.YEAR] == other[Calendar.YEAR] && this[Calendar.DAY_OF_YEAR] == other[Calendar.DAY_OF_YEAR]
    val tomorrow = today.copyCalendar().apply { add(Calendar.DAY_OF_YEAR, 1) }
    val yesterday = today.copyCalendar().apply { add(Calendar.DAY_OF_YEAR, -1) }
    return when {
        sameDay(today) -> RelativeDay.TODAY
        sameDay(tomorrow) -> RelativeDay.TOMORROW
        sameDay(yesterday) -> RelativeDay.YESTERDAY
        else -> RelativeDay.OTHER
    }
}
