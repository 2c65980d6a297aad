/*
 * Wraps one Int for Parcel transfer; writeToParcel writes only that value, and CREATOR is a
 * ParcelCreator2 built with 1.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

public class IntParcelable(public val value: Int) : ParcelableBase() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(value)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<IntParcelable> = ParcelCreator2(1) as Parcelable.Creator<IntParcelable>
    }
}
