package unnamed

/** A kind of payment account shown on the payment settings pages. */
enum class AccountType {
    DEFAULT,
    CARD,
    GOOGLE_PAY,
    BK,
    MY_SCORE,
    FAMILY_SCORE,
    PROMOCODES
}
