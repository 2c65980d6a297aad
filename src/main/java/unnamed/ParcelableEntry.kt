/*
 * Carries an entry across a Parcel, with no file descriptors to describe.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ParcelableEntry(
    val version: Int,
    val id: String,
    val label: String?,
    val payload: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The fields are written as id, version, label, payload, which is not the constructor
        // order. Any reader must take string, int, string, string in exactly this sequence. A null
        // label or payload is written as a null string.
        dest.writeString(id)
        dest.writeInt(version)
        dest.writeString(label)
        dest.writeString(payload)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator2(3)
    }
}
