package unnamed

/** How long a price calculation stays valid, both from its making and for a shifted order date. */
object CalculationExpiry {
    const val timeoutMillis: Long = 10L * 60L * 1000L
}
