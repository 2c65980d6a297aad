package unnamed

/**
 * A tariff page of OrderTypeAutoFragment's pager (the freight and taxi child fragments): the
 * fragment selects a tariff on it and reads the one selected there.
 */
interface TariffPage {
    fun selectTariff(tariff: OrderData)

    fun getSelectedTariff(): OrderData?
}
