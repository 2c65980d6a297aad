/*
 * Pairs an internal order status with a car status. It parcels them by writing the order status
 * first, then the car status. The ParcelCreator6 instance exposed as CREATOR has to read them back
 * in that order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class OrderStatusInfo(override val internalOrderStatus: InternalOrderStatus, override val internalCarStatus: OrderStatus) : OrderState() {

    fun getOrderStatus() = internalOrderStatus

    fun getCarStatus() = internalCarStatus

    override
    fun describeContents() = 0

    override
    fun writeToParcel(dest: Parcel, flags: Int) {
        internalOrderStatus.writeToParcel(dest, flags)
        internalCarStatus.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderStatusInfo> = ParcelCreator6(23) as Parcelable.Creator<OrderStatusInfo>
    }
}
