/*
 * Holds a past order's price breakdown as whole-number amounts and passes it on as a Parcelable.
 * Hashing and the parcel layout cover the same nine constructor fields. The first-payment amount
 * and the two edit-order aliases are derived on each read and never stored.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class HistoryOrderPrice(
    val totalPrice: Int,
    val secondPaymentPrice: Int,
    val additionServicesPrice: Int,
    val paidWaitingPrice: Int,
    val paidWaitingMinutes: Int,
    val paidWaitingStoppedBeforeLanding: Boolean,
    val accelerationPrice: Int,
    val accelerationV2Price: Int,
    val tipsPrice: Int,
) : Parcelable {

    /**
     * The part of the total that the second payment does not cover: a total of 500 with a second
     * payment of 120 gives 380, and a second payment above the total gives a negative value.
     */
    val firstPaymentPrice: Int
        get() = totalPrice - secondPaymentPrice

    /** The order's total, as the edit-order code reads it. */
    val total: Int get() = totalPrice

    /** The second payment's part, as the edit-order code reads it. */
    val additional: Int get() = secondPaymentPrice

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Folds the fields in declaration order with multiplier 31, the boolean through its hashCode;
     * overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var result = totalPrice
        result = result * 31 + secondPaymentPrice
        result = result * 31 + additionServicesPrice
        result = result * 31 + paidWaitingPrice
        result = result * 31 + paidWaitingMinutes
        result = result * 31 + paidWaitingStoppedBeforeLanding.hashCode()
        result = result * 31 + accelerationPrice
        result = result * 31 + accelerationV2Price
        result = result * 31 + tipsPrice
        return result
    }

    /**
     * Writes nine ints in constructor order, with the flag as 1 or 0. The creator must read them
     * back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(totalPrice)
            writeInt(secondPaymentPrice)
            writeInt(additionServicesPrice)
            writeInt(paidWaitingPrice)
            writeInt(paidWaitingMinutes)
            writeInt(if (paidWaitingStoppedBeforeLanding) 1 else 0)
            writeInt(accelerationPrice)
            writeInt(accelerationV2Price)
            writeInt(tipsPrice)
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryOrderPrice> = ParcelCreator5(kind = 5) as Parcelable.Creator<HistoryOrderPrice>
    }
}
