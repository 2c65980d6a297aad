package unnamed

/** No price calculation has been asked for yet. */
object IdleState : CalculationState()
