/*
 * Parcelable pair of an Int value and a ValueType, written to a Parcel as the Int followed by the
 * enum constant's name.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class TypedItem(
    val value: Int,
    val type: ValueType
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(value)
        writeString(type.name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TypedItem> = ParcelCreator6(15) as Parcelable.Creator<TypedItem>
    }
}
