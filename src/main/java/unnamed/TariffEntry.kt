package unnamed

/**
 * Holds a tariff with its slot index and adds no behavior.
 */
class TariffEntry(val tariff: Stop, val slot: Int) : TariffConflictBase() {
}
