package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A map spot of the "kist_locs" setting: its [location], the time it is shown till ([aliveTill]),
 * the common text ("kist_ph") and its [id]. ParcelCreator5(8) reads the fields back in this order.
 */
class ItemInfo(
    val location: GeoPoint2?,
    val aliveTill: String?,
    val deadline: String?,
    val id: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(location, flags)
        dest.writeString(aliveTill)
        dest.writeString(deadline)
        dest.writeString(id)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<ItemInfo> = ParcelCreator5(8) as Parcelable.Creator<ItemInfo>
    }
}
