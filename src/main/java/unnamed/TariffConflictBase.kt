package unnamed

/** A conflict the order validator found between a tariff and the order. */
abstract class TariffConflictBase
