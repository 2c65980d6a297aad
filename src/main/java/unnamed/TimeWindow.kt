/*
 * Parcelable value of a start time, end time and priority, written to a Parcel as two longs and an
 * int in that order; equality and hashing use all three fields.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class TimeWindow(
    val startTime: Long,
    val endTime: Long,
    val priority: Int
) : ParcelableBase() {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Compares startTime, endTime and priority
        if (other !is TimeWindow) {
            return false
        }
        return other.startTime == startTime &&
                other.endTime == endTime &&
                other.priority == priority
    }

    override fun hashCode(): Int {
        // Example: startTime 1, endTime 2 and priority 3 give 1, then 31*1+2=33, then
        // 31*33+3=1026.
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + priority
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeInt(priority)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator5(25)
    }
}
