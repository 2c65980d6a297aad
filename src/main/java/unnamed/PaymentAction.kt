package unnamed

/**
 * Action rows of the order payment list: open the payment settings, add a bank card, add a
 * business card.
 */
enum class PaymentAction {
    SETTINGS,
    ADD_BANK_CARD,
    ADD_BUSINESS_CARD,
}
