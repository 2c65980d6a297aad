package unnamed

/** The title of a company card row: the company's name, or the card number when it has none. */
object CardTitleFormatter {
    fun format(card: Card): String = card.companyName.ifBlank { card.cardName }
}
