package unnamed

/** The option is not available in the current tariff; tariff is the one to switch to, or null when none fits. */
class TariffSelected(val tariff: Tariff?) : TariffDetailsUnit()
