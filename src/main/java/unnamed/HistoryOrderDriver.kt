package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * The driver of an order in the order list: the driver's id ("dr") and type ("td").
 */
data class HistoryOrderDriver(val id: String, val type: Int) : Parcelable {

    /**
     * Field order must match what ParcelCreator5(4) reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(type)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any?> = ParcelCreator5(4)
    }
}
