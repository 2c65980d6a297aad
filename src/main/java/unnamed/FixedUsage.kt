/*
 * A payment option that holds a provider type, a count and a use value. It has value equality and
 * Parcel support. writeToParcel and CREATOR must keep the same order: the name string, then count,
 * then use.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class FixedUsage(
    override val type: PaymentProvider,
    override val count: Int,
    internal val use: Int
) : PaymentOption() {

    override fun equals(other: Any?): Boolean {
        if (other !is FixedUsage) return false
        return other.type == type && other.count == count && other.use == use
    }

    /**
     * Uses the same three fields as equals, so equal options hash alike.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + count
        result = 31 * result + use
        return result
    }

    override fun toString(): String = "fixed, type:$type, cnt:$count, use:$use"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(count)
        dest.writeInt(use)
    }

    companion object {
        /**
         * valueOf throws for a name that no PaymentProvider constant has.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FixedUsage> = ParcelCreator { p -> FixedUsage(PaymentProvider.valueOf(p.readString()!!), p.readInt(), p.readInt()) }
    }
}
