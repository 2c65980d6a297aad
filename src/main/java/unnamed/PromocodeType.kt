package unnamed

/**
 * A promo code's kind, by the "type" code of the promo replies: a percent discount, a refill of
 * the account balance (added to the account at once), or a fixed discount.
 */
enum class PromocodeType(@JvmField val code: Int) {
    DISCOUNT_PERCENT(1),
    REFILL_ACCOUNT_BALANCE(2),
    DISCOUNT_FIXED(3);

    companion object {
        /** The type with this code, or null for an unknown code. */
        @JvmStatic
        fun fromCode(code: Int): PromocodeType? = values().firstOrNull { it.code == code }
    }
}
