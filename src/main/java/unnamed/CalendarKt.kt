/*
 * Calendar helpers: one returns a separate clone of the receiver, and the other overwrites the
 * receiver's year through millisecond fields with another calendar's values.
 */
package unnamed

import java.util.Calendar

fun Calendar.copyCalendar(): Calendar = this.clone() as Calendar

fun Calendar.copyDateFields(other: Calendar) {
    this.set(Calendar.YEAR, other.get(Calendar.YEAR))
    this.set(Calendar.MONTH, other.get(Calendar.MONTH))
    this.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH))
    this.set(Calendar.HOUR_OF_DAY, other.get(Calendar.HOUR_OF_DAY))
    this.set(Calendar.MINUTE, other.get(Calendar.MINUTE))
    this.set(Calendar.SECOND, other.get(Calendar.SECOND))
    this.set(Calendar.MILLISECOND, other.get(Calendar.MILLISECOND))
}
