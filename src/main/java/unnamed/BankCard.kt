package unnamed

import android.os.Parcel
import android.os.Parcelable

data class BankCard(
    val id: String,
    val cardHolder: String,
    val number: String,
    val pan: String,
    val expireMonth: Int,
    val expireYear: Int,
    val name: String?,
    val type: CardType,
    val isSberCard: Boolean,
    val isSberSpasiboActive: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    /** Written in the order ParcelCreator2(11) reads back. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(cardHolder)
        dest.writeString(number)
        dest.writeString(pan)
        dest.writeInt(expireMonth)
        dest.writeInt(expireYear)
        dest.writeString(name)
        type.writeToParcel(dest, flags)
        dest.writeInt(if (isSberCard) 1 else 0)
        dest.writeInt(if (isSberSpasiboActive) 1 else 0)
    }

    // Cards are treated as equal when all their constructor properties match
    override fun equals(other: Any?): Boolean {
        val card = other as? BankCard
        // All ten constructor properties are compared here, the same ones the generated
        // data-class hash code is computed from.
        return card != null && card.id == id && card.cardHolder == cardHolder &&
            card.number == number && card.pan == pan && card.expireMonth == expireMonth &&
            card.expireYear == expireYear && card.name == name && card.type == type &&
            card.isSberCard == isSberCard && card.isSberSpasiboActive == isSberSpasiboActive
    }

    /**
     * Labels the output BankCardEntity, not the class name.
     */
    override fun toString(): String =
        "BankCardEntity(id=$id, cardHolder=$cardHolder, number=$number, pan=$pan, expireMonth=$expireMonth, " +
            "expireYear=$expireYear, name=$name, type=$type, isSberCard=$isSberCard, " +
            "isSberSpasiboActive=$isSberSpasiboActive)"

    companion object {
        @JvmField
        val CREATOR = ParcelCreator2(11) as Parcelable.Creator<BankCard>
    }
}
