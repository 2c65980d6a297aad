package unnamed

/**
 * Input for editing an order; newDate may be null.
 */
data class EditingData(
    val order: TgfOrder,
    val clearPromocode: Boolean,
    val newDate: CalendarHolder?,
)
