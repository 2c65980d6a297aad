/*
 * Holds a payment plan of one or two payments, with installment, interval and grace-day counts and
 * a recurring flag, and writes it to a Parcel.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class PaymentSchedule(
    val firstPayment: HistoryOrderPayment,
    val secondPayment: HistoryOrderPayment?,
    val installments: Int,
    val intervalDays: Int,
    val graceDays: Int,
    val isRecurring: Boolean
) :
    PaymentEditData() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Whatever reads this back must take the fields in this exact order. isRecurring travels as 1
     * or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(firstPayment, flags)
        dest.writeParcelable(secondPayment, flags)
        dest.writeInt(installments)
        dest.writeInt(intervalDays)
        dest.writeInt(graceDays)
        dest.writeInt(if (isRecurring) 1 else 0)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentSchedule> =
            ParcelCreator2(24) as Parcelable.Creator<PaymentSchedule>
    }
}
