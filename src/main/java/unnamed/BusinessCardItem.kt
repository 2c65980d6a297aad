/*
 * Wraps a Card as a selectable business-card payment option that can be written to a Parcel and is
 * compared by its card.
 */
package unnamed

import android.os.Parcel

class BusinessCardItem(
    val card: Card,
    isSelected: Boolean
) : PaymentInfo() {

    override val type get() = PaymentType.BUSINESS_CARD

    override var isSelected = isSelected

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        // Equality ignores isSelected, so one card counts as equal whether it is selected or not.
        return other is BusinessCardItem && other.card == card
    }

    override fun hashCode() = super.hashCode() + card.hashCode()

    override fun toString() =
        "business " + "cardName=" + card.cardName + ", cardId=${card.cardId}, companyName=${card.companyName}"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        card.writeToParcel(dest, flags)
        // Written after the card's own fields as 1 or 0, so a reader must take them back in that
        // order.
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator2(13)
    }

}
