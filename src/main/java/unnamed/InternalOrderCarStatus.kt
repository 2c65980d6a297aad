package unnamed

import android.os.Parcel

class InternalOrderCarStatus(
    private val internalOrderStatus: OrderStatus2,
    private val internalCarStatus: OrderStatus,
) : OrderState() {

    override fun getInternalCarStatus() = internalCarStatus

    override fun getInternalOrderStatus() = internalOrderStatus

    override fun describeContents() = 0

    /**
     * Order status is written before car status, and reading back must follow the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        internalOrderStatus.writeToParcel(dest, flags)
        internalCarStatus.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator6(22)
    }
}
