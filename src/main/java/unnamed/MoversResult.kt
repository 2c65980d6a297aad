package unnamed

import android.os.Parcel
import android.os.Parcelable

/** The movers chosen in the movers dialog: their type and count. */
data class MoversResult(val type: DriverHelpType, val count: Int) : Parcelable {
    override fun describeContents(): Int = 0

    /** Written in the order ParcelCreator6 (kind 13) reads: the type by name, then the count. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(count)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator6(13) as Parcelable.Creator<MoversResult>
    }
}
