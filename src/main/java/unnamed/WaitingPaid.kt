/*
 * Parcelable surcharge holding meters and dollars, equal by both fields and written to a parcel as
 * two ints; `CREATOR` is a `ParcelCreator` built with 19.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class WaitingPaid(val meters: Int, val dollars: Int) : Surcharge() {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<WaitingPaid> = ParcelCreator<WaitingPaid>(19)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other is WaitingPaid) {
            val a = other
            if (a.meters == this.meters && a.dollars == this.dollars) {
                return true
            }
        }

        return false
    }

    override fun hashCode(): Int {
        // For example, meters 2 and dollars 5 hash to 67.
        return 31 * meters + dollars
    }

    override fun toString(): String {
        return "waiting[paid, $meters m, $dollars $]"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel ints are read back in write order, so meters must stay first.
        dest.writeInt(meters)
        dest.writeInt(dollars)
    }
}
