/*
 * A Parcelable PaymentEditData that holds a list index, a payment type and an optional token.
 * writeToParcel and CREATOR must keep the same field order, or reading a parcel back assigns the
 * values to the wrong fields.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class PaymentMethodSelection(
    @JvmField val index: Int,
    @JvmField val paymentType: PaymentType,
    @JvmField val token: String?
) : PaymentEditData() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeParcelable(paymentType, i)
        parcel.writeString(token)
        parcel.writeInt(index)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethodSelection> = LambdaParcelCreator { parcel ->
            // Reads in the order writeToParcel wrote: payment type, token, then index.
            val paymentType = parcel.readParcelable<PaymentType>(PaymentType::class.java.classLoader)!!
            val token = parcel.readString()
            // The index is read here, after type and token, even though it is the first
            // constructor argument.
            PaymentMethodSelection(parcel.readInt(), paymentType, token)
        }
    }
}
