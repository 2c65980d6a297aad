package unnamed

/**
 * Action rows of the order payment list: open the payment settings, add a bank card, add a QR
 * code account, add a business card.
 */
enum class PaymentAction {
    SETTINGS,
    ADD_BANK_CARD,
    ADD_QR_CODE,
    ADD_BUSINESS_CARD,
}
