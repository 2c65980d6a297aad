/*
 * A payment option backed by a bank card that can be parcelled between Android components. Its
 * type is SBER_PAY for Sber cards and CARD otherwise.
 */
package unnamed

import android.os.Parcel

class CarPaymentItem(val card: BankCard, override var isSelected: Boolean) : PaymentInfo() {

    override val type = if (card.isSberCard) PaymentType.SBER_PAY else PaymentType.CARD

    override fun describeContents() = 0

    /**
     * isSelected is ignored, so two items for the same card are equal whatever their selection.
     */
    override fun equals(other: Any?) = other is CarPaymentItem && other.card == card

    override fun hashCode() = super.hashCode() + card.hashCode()

    override fun toString() = "card id=${card.id} pan=${card.pan}"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        card.writeToParcel(dest, flags)
        // The selection follows the card as an int, 1 for true and 0 for false, so a reader must
        // consume the card first.
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = ParcelCreator<CarPaymentItem>(12)
    }
}
