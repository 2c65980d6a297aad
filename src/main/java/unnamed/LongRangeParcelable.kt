/*
 * Parcelable pair of Long bounds that compares by value.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class LongRangeParcelable(val from: Long, val to: Long) : ParcelableBase(), Parcelable {
    companion object {
        @JvmField
        val CREATOR = ParcelCreator5(1)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (other !is LongRangeParcelable) {
            return false
        }

        return other.from == from && other.to == to
    }

    /**
     * Uses the same two fields as equals, so equal ranges always hash equally.
     */
    override fun hashCode(): Int = 31 * from.hashCode() + to.hashCode()

    /**
     * Reading from the parcel must take from before to, in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(from)
        dest.writeLong(to)
    }

}
