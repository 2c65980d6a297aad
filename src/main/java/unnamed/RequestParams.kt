package unnamed

class RequestParams constructor(val tariffsInteractor: TariffsInteractor, authPrefs: AuthPreferences): RequestsParams(authPrefs = authPrefs) {

    // Loads the tariffs if needed and returns their sorted values without the excluded one.
    fun getSortedTariffs(): ArrayList<Int?> {
        val tariffsInteractor = this.tariffsInteractor
        if (!tariffsInteractor.isLoaded) {
            tariffsInteractor.load()
        }
        // The sorted set drops duplicate sort values before the excluded id is removed; the list
        // comes out in ascending order.
        return tariffsInteractor.sortTypes.values.toSortedSet()
            .filterTo(ArrayList<Int?>()) { it != TariffConstants.EXCLUDED_TARIFF_ID }
    }
}
