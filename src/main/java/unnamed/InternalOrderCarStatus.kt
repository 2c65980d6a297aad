/*
 * Parcelable order state that holds an order status together with a car status.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class InternalOrderCarStatus(
    override val internalOrderStatus: InternalOrderStatus,
    override val internalCarStatus: OrderStatus,
) : OrderState() {

    override fun describeContents() = 0

    /**
     * The order status is written first and the car status second, into the same parcel, so a
     * reader must consume them in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        internalOrderStatus.writeToParcel(dest, flags)
        internalCarStatus.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator6(22) as Parcelable.Creator<InternalOrderCarStatus>
    }
}
