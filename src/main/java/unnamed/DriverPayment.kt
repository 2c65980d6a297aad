/*
 * Parcelable record of a driver payment: time, rating, driver id, payment type, distance, duration
 * and price.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class DriverPayment(
    val timestamp: Long,
    val rating: Int,
    /**
     * ид водителя
     */
    val driverId: String,
    /**
     * Тип оплаты
     */
    val paymentType: PaymentType,
    val distance: Int,
    val duration: Int,
    val price: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in this fixed order, so the reader behind CREATOR must read them back in
     * the same order and with matching types.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timestamp)
        dest.writeInt(rating)
        dest.writeString(driverId)
        dest.writeParcelable(paymentType, flags)
        dest.writeInt(distance)
        dest.writeInt(duration)
        dest.writeInt(price)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DriverPayment> = ParcelCreator(22)
    }
}
