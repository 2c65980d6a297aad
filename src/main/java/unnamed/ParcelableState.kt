/*
 * Parcelable snapshot of a mode, an optional start and end calendar, a timestamp and an item
 * count.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class ParcelableState(
    val state : ModeType,
    val startCalendar: Calendar?,
    val endCalendar: Calendar?,
    val timestamp: Long,
    val itemCount : Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableState> {
            // Reads fields in the same order writeToParcel writes them (mode, start, end,
            // timestamp, count); reordering either side misreads every field after the change.
            override fun createFromParcel(source: Parcel) = ParcelableState(
                ModeType.CREATOR.createFromParcel(source) as ModeType,
                source.readSerializable() as Calendar?,
                source.readSerializable() as Calendar?,
                source.readLong(),
                source.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<ParcelableState?>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        state.writeToParcel(parcel, flags)
        // Calendars go through Java serialization, so a null calendar is written and read back as
        // null.
        parcel.writeSerializable(startCalendar)
        parcel.writeSerializable(endCalendar)
        parcel.writeLong(timestamp)
        parcel.writeInt(itemCount)
    }

    override fun describeContents(): Int = 0
}
