package unnamed

/** What a row of the refill dialog's payment list pays with. */
enum class CardListItemType {
    BANK_CARD,
    LINK,
}

/**
 * A row of the refill dialog's payment list (PaymentCardsAdapter): a saved bank card, or the row
 * that pays on the acquirer's page (LINK, no card id).
 */
class RefillCardItem(
    val type: CardListItemType,
    val title: String,
    val cardId: String?,
    val number: String?,
) {
    constructor(title: String) : this(CardListItemType.LINK, title, null, null)
}
