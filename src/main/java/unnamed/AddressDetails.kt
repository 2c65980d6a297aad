/*
 * Holds seven address strings and writes them to a Parcel in declaration order; the creator built
 * from ParcelCreator2(4) has to read them back in that same order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class AddressDetails(
    @JvmField val lang: String,
    @JvmField val highway: String,
    @JvmField val house: String,
    @JvmField val enter: String,
    @JvmField val info: String,
    @JvmField val name: String,
    @JvmField val parent: String
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The order of these writes is the parcel layout, so any field added or moved here must change
     * in the same way in the reader.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lang)
        dest.writeString(highway)
        dest.writeString(house)
        dest.writeString(enter)
        dest.writeString(info)
        dest.writeString(name)
        dest.writeString(parent)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressDetails> = ParcelCreator2(4) as Parcelable.Creator<AddressDetails>
    }
}
