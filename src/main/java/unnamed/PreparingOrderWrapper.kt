package unnamed

/** A change of the order being prepared: the order and the parts of it that changed. */
class PreparingOrderWrapper(
    val order: BookingState,
    val changes: ChangeBatch
)
