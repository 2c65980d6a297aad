package unnamed

/** What choosing an option means for the tariff: a suggested tariff, a conflict with other options, or nothing to show. */
sealed class TariffDetailsUnit {
    /** The option is available: nothing to show. */
    object EmptyMessage : TariffDetailsUnit()
}
