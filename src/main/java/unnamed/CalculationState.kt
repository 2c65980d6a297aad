package unnamed

/**
 * The state of the order's price calculation: a result (CalculationOk) or a failure (ErrorResult2).
 */
sealed class CalculationState
