package unnamed

/** The taxi (TF) tariff page: its tariff list and the refreshes of it. */
interface OptionCompatibilityView : TypeAutoView {
    fun showTariffs(list: List<TariffListEntry>)
    /** MapViewCommand's name for [showTariffs]. */
    fun setTariffs(list: List<TariffListEntry>) { showTariffs(list) }
    fun refreshList()
    fun onDataRefreshed(status: Int)
}
