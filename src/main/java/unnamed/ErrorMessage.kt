package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * An acceleration offer for an order (AccelerationOfferPush), shown by PriceConfirmDialog: [amount]
 * is the extra sum offered, priced in the currency of the order's city ([currency] is that city's
 * id); [isFast] picks the dialog's "fast" wording.
 */
data class ErrorMessage(
    val orderId: Long,
    val cityId: Int,
    val paymentType: PaymentType?,
    val totalSum: Int,
    val baseSum: Int,
    val extraSum: Int,
    val offerCount: Int,
    val isFast: Boolean,
    val offerNumber: Int,
) : Parcelable {
    val amount: Int get() = extraSum
    val currency: Int get() = cityId

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orderId)
        dest.writeInt(cityId)
        dest.writeParcelable(paymentType as Parcelable?, flags)
        dest.writeInt(totalSum)
        dest.writeInt(baseSum)
        dest.writeInt(extraSum)
        dest.writeInt(offerCount)
        dest.writeInt(if (isFast) 1 else 0)
        dest.writeInt(offerNumber)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorMessage> {
            override fun createFromParcel(parcel: Parcel) = ErrorMessage(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readParcelable(ErrorMessage::class.java.classLoader),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() == 1,
                parcel.readInt(),
            )

            override fun newArray(size: Int) = arrayOfNulls<ErrorMessage>(size)
        }
    }
}
