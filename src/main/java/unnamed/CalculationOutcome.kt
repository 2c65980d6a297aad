package unnamed

/** The outcome of a price calculation: OkCalculationResult or ErrorResult. */
abstract class CalculationOutcome
