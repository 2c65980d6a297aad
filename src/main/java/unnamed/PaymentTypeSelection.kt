/*
 * Pairs a PaymentType with a selection flag that can travel in a Parcel. writeToParcel writes the
 * type and then the flag as 1 or 0, and CREATOR reads them back in that same order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class PaymentTypeSelection(
    override val paymentType: PaymentType,
    override var isSelected: Boolean,
) : PaymentInfo() {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Equality compares only the payment type, by reference, and ignores isSelected.
        return other is PaymentTypeSelection && other.paymentType === paymentType
    }

    override fun writeToParcel(dest: Parcel, i: Int) {
        dest.writeParcelable(paymentType, i)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentTypeSelection> = object : Parcelable.Creator<PaymentTypeSelection> {
            // The !! throws if the parcel holds a null type.
            override fun createFromParcel(source: Parcel) = PaymentTypeSelection(
                source.readParcelable(PaymentType::class.java.classLoader)!!, source.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<PaymentTypeSelection>(size)
        }
    }
}
