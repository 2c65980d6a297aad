package unnamed

/**
 * Why a promo code can't be applied, from the reply's promo_error_code (see
 * ResponseParser.parseResult). The declaration order is the one ApiErrorMessageMapper's
 * branches follow.
 */
enum class PromoErrorType {
    CAN_NOT_USE,
    MIN_SUM,
    MIN_PORTERS_EXCEEDED,
    DATE_TIME_INCORRECT,
    A_IN_INCORRECT,
    A_OUT_INCORRECT,
    TYPE_AUTO_INCORRECT,
    PAYMENT_INCORRECT,
    DEFAULT
}
