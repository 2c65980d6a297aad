package unnamed

/** The result of checking the order's options against a tariff. */
abstract class BaseTariffState
