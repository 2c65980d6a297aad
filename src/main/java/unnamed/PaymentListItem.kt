package unnamed

/** A row of the bank cards page: its view type and the card (null for the balance and footer rows). */
class PaymentListItem(
    val viewType: Int,
    val card: BankCard?,
)
