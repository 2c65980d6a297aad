package unnamed

/** The freight (GF) tariff page: its tariff list, filter pages and filter chips. */
interface OptionView : TypeAutoView {
    fun showTariffs(list: List<Tariff>)
    /** MapViewCommand's name for [showTariffs]. */
    fun setTariffs(list: List<Tariff>) { showTariffs(list) }
    fun refreshTariffs()
    fun showEmptyState()
    fun showTariffList()
    fun showPages(pages: LinkedHashMap<FilterType, FilterSpec>, currentPage: FilterType?)
    fun selectPage(page: FilterType)
    fun showFilters(filters: FilterSpec?, selection: FilterState)
}
