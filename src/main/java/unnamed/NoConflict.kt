package unnamed

/** The order validator found no conflict between the tariff and the order. */
object NoConflict : BaseTariffState()
