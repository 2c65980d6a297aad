package unnamed

/** The order's price is being calculated. */
object CalculationLoading : CalculationState()
