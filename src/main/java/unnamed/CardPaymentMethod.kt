/*
 * Payment by a saved bank card plus a selection flag; it parcels the card, then the flag as 1 or
 * 0, and CREATOR reads them back in that order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/** Payment by a saved bank card. Equality compares only the card. */
class CardPaymentMethod(
    val card: BankCard,
    override var isSelected: Boolean,
) : PaymentInfo() {

    override val type: PaymentType
        get() = PaymentType.CARD

    /**
     * Two methods holding the same card are equal even when only one is selected, so a collection
     * lookup finds the method whatever its flag.
     */
    override fun equals(other: Any?): Boolean = other is CardPaymentMethod && other.card == card

    override fun hashCode(): Int = super.hashCode() + card.hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(card, flags)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardPaymentMethod> = object : Parcelable.Creator<CardPaymentMethod> {
            // The card is read first, with BankCard's class loader, then the flag; any nonzero int
            // counts as selected.
            override fun createFromParcel(source: Parcel): CardPaymentMethod =
                CardPaymentMethod(source.readParcelable(BankCard::class.java.classLoader)!!, source.readInt() != 0)

            override fun newArray(size: Int): Array<CardPaymentMethod?> = arrayOfNulls(size)
        }
    }
}
