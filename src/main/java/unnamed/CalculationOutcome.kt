package unnamed

/** The outcome of a price calculation: OkCalculationResult or ErrorResult. */
sealed class CalculationOutcome
