package unnamed

import ru.seltetia.cydera.R

/** Truck body choice of the tariff filter; level is the body a tariff must have, UNKNOWN for any. */
enum class BodyType(val level: TariffLevel, val titleRes: Int) {
    ANY(TariffLevel.UNKNOWN, R.string.filter_body_any),
    OPENED(TariffLevel.OPEN, R.string.filter_body_opened),
    TENT(TariffLevel.TENT, R.string.filter_body_tent),
    VAN(TariffLevel.VAN, R.string.filter_body_van),
    FRIDGE(TariffLevel.FRIDGE, R.string.fridge_filter_label),
}
