package unnamed

/**
 * Input for editing an order; newDate may be null.
 */
data class EditingData(
    val order: TgfOrder,
    val clearPromocode: Boolean,
    val newDate: CalendarHolder?,
) {
    /** Set when the edit drops the order's promo code: that alone counts as a change and keys its own calculation. */
    val enabled: Boolean get() = clearPromocode
}
