package unnamed

/**
 * Which part of the price a promo code discounts: the order, the picker (loader) work, or the
 * moving.
 */
enum class PromoPriceType {
    ORDER,
    PICKER,
    MOVING
}
