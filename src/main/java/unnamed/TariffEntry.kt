package unnamed

/**
 * Holds a tariff with its slot index and adds no behavior.
 */
class TariffEntry(val tariff: Tariff, val slot: Int) : TariffConflictBase() {
    /** The movers the tariff allows (the slot), as the order details offer them. */
    val movers: Int get() = slot
}
