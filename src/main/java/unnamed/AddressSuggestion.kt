package unnamed

import android.os.Parcel
import android.os.Parcelable

/** The person who rides instead of the user: phone and name ("cp", "cn" of an order). */
data class AddressSuggestion(
    val phone: String,
    val name: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /** The phone is written before the name; ParcelCreator6 kind 26 reads them back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phone)
        dest.writeString(name)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<AddressSuggestion> = ParcelCreator6(26) as Parcelable.Creator<AddressSuggestion>
    }
}
