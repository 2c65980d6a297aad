package unnamed

/**
 * Holds a tariff with its slot index and adds no behavior.
 */
class TariffEntry(val tariff: Tariff, val slot: Int) : TariffConflictBase() {
}
