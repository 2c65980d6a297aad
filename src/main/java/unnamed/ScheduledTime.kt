/*
 * Holds a fixed order time as a Calendar and parcels it as a serialized Calendar, which CREATOR
 * reads back. Equality and hash use only the epoch milliseconds, so calendars in different time
 * zones that mark the same instant are equal.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

/**
 * An order time fixed to one calendar moment, as opposed to a NearTime counted from now.
 */
class ScheduledTime(@JvmField val calendar: Calendar) : CalendarHolder() {

    /**
     * Returns a clone, so callers of getCalendar cannot change the stored moment through it.
     */
    override fun getCalendar(): Calendar = calendar.clone() as Calendar

    override fun equals(other: Any?): Boolean =
        other is ScheduledTime && calendar.timeInMillis == other.calendar.timeInMillis

    override fun hashCode(): Int = calendar.timeInMillis.hashCode()

    override fun toString(): String = "ScheduledTime(${calendar.time})"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(calendar)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScheduledTime> =
            LambdaParcelCreator { parcel -> ScheduledTime(parcel.readSerializable() as Calendar) }
    }
}
