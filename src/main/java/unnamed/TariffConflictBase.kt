package unnamed

/** A conflict the order validator found between a tariff and the order: the same base as [BaseTariffState]. */
typealias TariffConflictBase = BaseTariffState
