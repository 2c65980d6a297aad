package unnamed

import android.os.Parcel
import android.os.Parcelable

/** The status of an order ("s" of an order); [title] is its name in the orders_status filter. */
enum class InternalOrderStatus(val code: Int, val title: String) : Parcelable {
    ACCEPTED(1, "accepted"),
    EXECUTING(2, "executing"),
    COMPLETED(3, "completed"),
    CANCELED(4, "canceled");

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator6(7) as Parcelable.Creator<InternalOrderStatus>
    }
}
