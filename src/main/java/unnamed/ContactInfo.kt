/*
 * Parcelable contact holding an id, a number and a name, written to a Parcel as three strings in
 * that fixed order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ContactInfo(
    val id: String,
    val number: String,
    val name: String
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Any reader of this parcel must take the strings back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(number)
        dest.writeString(name)
    }

    override fun toString(): String = "id:$id, number:$number, name:$name"

    companion object {
        @JvmField
        val CREATOR = ParcelCreator5(20)
    }
}
