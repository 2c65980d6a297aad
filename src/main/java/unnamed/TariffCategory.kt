package unnamed

/** Tariff categories that filters pick by their codes. */
enum class TariffCategory(val codes: Set<Int>) {
    FRIDGE(setOf(TariffLevel.FRIDGE.code)),
}
