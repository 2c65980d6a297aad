/*
 * Carries a canceled order's order and car statuses across a Parcel as their enum names, rebuilt
 * through valueOf.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/** A canceled order. */
class CanceledStatus(
    override val internalOrderStatus: InternalOrderStatus,
    override val internalCarStatus: OrderStatus
) : InternalOrderCarStateBase() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order status is written first, and createFromParcel reads the names back in this
        // same order.
        dest.writeString(internalOrderStatus.name)
        dest.writeString(internalCarStatus.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CanceledStatus> = object : Parcelable.Creator<CanceledStatus> {
            // A null string fails at !!, and a name matching no constant makes valueOf throw
            // IllegalArgumentException.
            override fun createFromParcel(source: Parcel): CanceledStatus =
                CanceledStatus(InternalOrderStatus.valueOf(source.readString()!!), OrderStatus.valueOf(source.readString()!!))

            override fun newArray(size: Int): Array<CanceledStatus?> = arrayOfNulls(size)
        }
    }
}
