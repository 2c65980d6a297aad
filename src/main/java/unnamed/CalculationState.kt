package unnamed

/**
 * The state of the order's price calculation: a result (CalculationOk) or a failure (CalculationFailure).
 */
sealed class CalculationState
