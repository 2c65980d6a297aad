/*
 * Holds a chosen payment pair for Parcel transport: a required first payment, an optional second
 * one and an int type.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class SelectedPayments(

    @JvmField val firstPayment: PaymentInfo,

    @JvmField val secondPayment: PaymentInfo?,

    @JvmField val type: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The fields are written as first, second, then type, so the reader must take them back in
     * that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(firstPayment, flags)
        dest.writeParcelable(secondPayment, flags)
        dest.writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator2(25)
    }
}
