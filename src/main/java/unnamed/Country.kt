/*
 * Holds seven constructor values as an immutable Parcelable, also exposing icon and callingCode as
 * symbol and precision; writeToParcel flattens it and CREATOR, a cast ParcelCreator2, serves
 * Android's unparcelling.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class Country(val id: Int, val icon: String, val isoName: String, val isoCode: String,
              val name: String, val countryIsoCode: String, val callingCode: Int) : Parcelable {

    /** The number of fraction digits of prices in this currency ("precision"). */
    val precision: Int get() = callingCode

    /** The currency sign. */
    val symbol: String get() = icon

    override fun describeContents() = 0

    /**
     * Field order here is the wire format, so any reader must take the same types in exactly this
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(icon)
        dest.writeString(isoName)
        dest.writeString(isoCode)
        dest.writeString(name)
        dest.writeString(countryIsoCode)
        dest.writeInt(callingCode)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator2(17) as Parcelable.Creator<Country>
    }
}
