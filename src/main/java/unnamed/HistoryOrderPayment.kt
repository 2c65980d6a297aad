package unnamed

import android.os.Parcel
import android.os.Parcelable

data class HistoryOrderPayment(
        val type: PaymentType,
        val uniquePaymentId: String?,
        val paymentInfo: PaymentInfo?
) : Parcelable {
    /** The payment's source id (the card's), under the name the order edit reads it by. */
    val title: String? get() = uniquePaymentId

    override fun equals(other: Any?)
        = other is HistoryOrderPayment && other.type == type && other.uniquePaymentId == uniquePaymentId

    /**
     * Only type and uniquePaymentId (null counts as 0) are hashed. paymentInfo is left out, and
     * equals compares only type and uniquePaymentId.
     */
    override fun hashCode()
            = type.hashCode() * 31 + (uniquePaymentId?.hashCode() ?: 0)

    /**
     * Field order must match what ParcelCreator6(4) reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(type, flags)
        parcel.writeString(uniquePaymentId)
        parcel.writeParcelable(paymentInfo, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryOrderPayment>
                = ParcelCreator6(4) as Parcelable.Creator<HistoryOrderPayment>
    }
}
