package unnamed

import android.os.Parcel
import android.os.Parcelable

/** What an order edit conflicts with: the order's options, or its tariff. ParcelCreator6(16) reads it back by name. */
enum class OrderEditMode : Parcelable {
    OPTIONS,
    TARIFF;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator6(16) as Parcelable.Creator<OrderEditMode>
    }
}
