package unnamed

/**
 * Action rows of the order payment list: open the payment settings, bind a bank card, bind a
 * business card.
 */
enum class PaymentAction {
    SETTINGS,
    BIND_CARD,
    BIND_BUSINESS_CARD,
}
