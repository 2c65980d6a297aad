package unnamed

/** The order's price is being calculated. */
object LoadingState2 : CalculationState()
