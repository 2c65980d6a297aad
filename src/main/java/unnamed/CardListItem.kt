package unnamed

/**
 * A row of a card list: its view type, the card (null for header and footer rows) and whether
 * the card can be used for the current service.
 */
class CardListItem(
    val viewType: Int,
    val card: Card?,
    val available: Boolean = true
)
