/*
 * Holds a required first payment, an optional second payment and the second payment's price, and
 * can be compared, hashed, printed and written to a Parcel.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class OrderItem(
    var firstPayment: PaymentInfo,
    var secondPayment: PaymentInfo?,
    var secondPrice: Int,
) : Parcelable {

    /**
     * True when either payment has the given type; a null second payment never matches.
     */
    fun matchesPaymentType(paymentType: PaymentType): Boolean {
        return firstPayment.paymentType() == paymentType || secondPayment?.paymentType() == paymentType
    }

    /**
     * Drops the second payment and zeroes its price together, so no price is left without a
     * payment.
     */
    fun clearSecondPayment() {
        secondPayment = null
        secondPrice = 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is OrderItem) return false
        return firstPayment == other.firstPayment &&
                secondPayment == other.secondPayment &&
                secondPrice == other.secondPrice
    }

    override fun hashCode(): Int {
        var result = firstPayment.hashCode()
        // A null second payment hashes as 0 through Kotlin's nullable hashCode.
        result = 31 * result + secondPayment.hashCode()
        result = 31 * result + secondPrice
        return result
    }

    override fun toString(): String {
        return "first $firstPayment, second $secondPayment, secondPrice $secondPrice"
    }

    /**
     * Written as first payment, second payment, price; the creator from ParcelCreator6 has to read
     * them back in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(firstPayment, flags)
        dest.writeParcelable(secondPayment, flags)
        dest.writeInt(secondPrice)
    }

    companion object {

        @JvmField
        val CREATOR = ParcelCreator6(19) as Parcelable.Creator<OrderItem>
    }
}
