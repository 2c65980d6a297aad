package unnamed

/** Whether the order's payment may be used to create it; only [ALLOWED] lets the creation go on. */
enum class PaymentUseAvailability {
    ALLOWED,
    DISABLED_ALL_CARDS,
    NO_CARDS,
    SELECTED_CARD_IS_UNSUPPORTED,
    SELECTED_CARD_NOT_FOUND,
    SELECTED_CARD_DISABLED;

    companion object {
        /** ALLOWED, under the name the order-changes handler (kind 27) compares with. */
        val VALID: PaymentUseAvailability get() = ALLOWED
    }
}
