/*
 * Parcelable wrapper around one Int; writeToParcel writes only that value, so CREATOR must read
 * back exactly one int.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ParcelableInt(val value: Int) : ParcelableBase() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableInt> = ParcelCreator6(27) as Parcelable.Creator<ParcelableInt>
    }
}
