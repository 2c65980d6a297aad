package unnamed

/** The taxi (TF) tariff page: its tariff list and the refreshes of it. */
interface OptionCompatibilityView : TypeAutoView {
    fun showTariffs(list: List<TariffListEntry>)
    fun refreshList()
    fun onDataRefreshed(status: Int)
}
