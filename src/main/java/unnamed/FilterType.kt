package unnamed

/**
 * The pages of the freight tariff screen, one per body type, in display order. ANY has no filter
 * of its own; height choices need a closed body and passenger choices any body.
 */
enum class FilterType(val body: BodyType, val usesRanges: Boolean, val usesCounts: Boolean) {
    ANY(BodyType.ANY, true, true),
    OPENED(BodyType.OPENED, false, true),
    TENT(BodyType.TENT, true, true),
    VAN(BodyType.VAN, true, true),
    FRIDGE(BodyType.FRIDGE, true, true);

    val tariffFilter: TariffFilter? = when (body) {
        BodyType.ANY -> null
        BodyType.FRIDGE -> FridgeTariffFilter()
        else -> TariffBodyFilter(body)
    }

    val label: String
        get() = AppContextHolder.getContext().getString(body.titleRes)

    companion object {
        val allTypes: List<FilterType> = values().toList()
    }
}
