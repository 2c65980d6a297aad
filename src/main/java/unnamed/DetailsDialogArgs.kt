package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * The place that DetailsBottomSheetDialog shows under "ARG_DETAILS": its [title], its phone as
 * shown ([subtitle], empty for none), its [description], its [point] and [address] (added as a
 * drop-off) and the [phone] that is dialled.
 */
class DetailsDialogArgs(
    val title: String,
    val subtitle: String,
    val description: String,
    val point: GeoPoint2,
    val address: String,
    val phone: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(description)
        dest.writeParcelable(point, flags)
        dest.writeString(address)
        dest.writeString(phone)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DetailsDialogArgs> {
            override fun createFromParcel(source: Parcel) = DetailsDialogArgs(
                source.readString()!!, source.readString()!!, source.readString()!!,
                source.readParcelable(GeoPoint2::class.java.classLoader)!!, source.readString()!!, source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<DetailsDialogArgs>(size)
        }
    }
}
