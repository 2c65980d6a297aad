/*
 * A schedule entry that can be sent through a Parcel. Fields are written in a fixed order:
 * CharSequences go through TextUtils so their spans are kept, and the start and end Calendars are
 * written as Serializable. Reading from the Parcel must follow the same field order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.util.Calendar

class ScheduleItem(
        val id: String,
        val title: CharSequence,
        val subtitle: CharSequence,
        val location: UrlCacheKey?,
        val company: String,
        val startDate: Calendar?,
        val endDate: Calendar?,
        val description: CharSequence) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        TextUtils.writeToParcel(title, dest, flags)
        TextUtils.writeToParcel(subtitle, dest, flags)
        dest.writeParcelable(location, flags)
        dest.writeString(company)
        // A null date is written as a null serializable, so optional dates survive the trip.
        dest.writeSerializable(startDate)
        dest.writeSerializable(endDate)
        TextUtils.writeToParcel(description, dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ScheduleItem> = ParcelCreator6(2) as Parcelable.Creator<ScheduleItem>
    }
}
