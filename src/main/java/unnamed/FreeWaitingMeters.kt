/*
 * A parcelable surcharge that carries one meter count, and equality and hash depend only on that
 * count.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class FreeWaitingMeters : Surcharge {
    val meters: Int

    constructor(meters: Int){
        this.meters = meters
    }

    override fun equals(other: Any?): Boolean {
        return other is FreeWaitingMeters && other.meters == meters
    }

    override fun hashCode(): Int {
        return meters
    }

    override fun toString(): String {
        return StringFormatter.wrap(meters, "waiting[free ", " m]")
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only meters is written, so the parcel holds a single int for this object, which CREATOR
        // rebuilds.
        dest.writeInt(meters)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FreeWaitingMeters> = ParcelCreator6(17) as Parcelable.Creator<FreeWaitingMeters>
    }
}
