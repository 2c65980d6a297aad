package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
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

    // Cards are treated as equal when their hash codes match
    override fun equals(other: Any?): Boolean {
        val card = other as? BankCard
        // The hash compared here is the generated data-class one, computed from all ten
        // constructor properties.
        return card != null && card.hashCode() == hashCode()
    }

    /**
     * Labels the output BankCardEntity, not the class name.
     */
    override fun toString(): String =
        "BankCardEntity(id=$id, cardHolder=$cardHolder, number=$number, pan=$pan, expireMonth=$expireMonth, " +
            "expireYear=$expireYear, name=$name, type=$type, isSberCard=$isSberCard, " +
            "isSberSpasiboActive=$isSberSpasiboActive)"
}
