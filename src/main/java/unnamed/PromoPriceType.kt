package unnamed

/**
 * Which price a promo code applies to (the promo replies' "price_type"): the whole order, the order
 * without the helper, without income tax, once, for registered users, on the first order, or the
 * order picker's price. The code is the position in this list.
 */
enum class PromoPriceType {
    TOTAL,
    WITHOUT_HELPER,
    WITHOUT_INCOME_TAX,
    ONE_TIME,
    FOR_REGISTERED_USER,
    ON_FIRST_ORDER,
    ORDER_PICKER;

    /** The "price_type" code of the promo replies. */
    val code: Int get() = ordinal
}

/** OrderFormatUtils's name for the promo price type. */
typealias PromoCodePriceType = PromoPriceType

/** The promo list reply's name for the promo price type. */
typealias PriceType = PromoPriceType
