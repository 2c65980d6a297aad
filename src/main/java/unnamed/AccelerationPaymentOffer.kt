package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * An offer to pay for an order's acceleration (ScheduledPaymentRequest): the order, the price, the
 * driver, how it is paid, the service class, the quantity and the card's index. ParcelCreator2(20)
 * reads the fields back in writeToParcel's order.
 */
data class AccelerationPaymentOffer(
    val orderId: Long,
    val priceAmount: Int,
    val driverId: String?,
    val paymentType: PaymentType?,
    val serviceClass: Int,
    val quantity: Int,
    val cardIndex: Int,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orderId)
        dest.writeInt(priceAmount)
        dest.writeString(driverId)
        dest.writeParcelable(paymentType, flags)
        dest.writeInt(serviceClass)
        dest.writeInt(quantity)
        dest.writeInt(cardIndex)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator2(20) as Parcelable.Creator<AccelerationPaymentOffer>
    }
}
