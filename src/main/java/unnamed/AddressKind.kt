package unnamed

import android.os.Parcel
import android.os.Parcelable

/** The role of an address in an order or a list of suggestions. */
enum class AddressKind : Parcelable {
    PICK_UP_ADDRESS,
    DROP_OFF_ADDRESS,
    DESTINATION_ADDRESS,
    TELL_TO_DRIVER,
    FAVORITE,
    REGION;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator2(5)
    }
}
