package unnamed

class RequestParams constructor(val tariffsInteractor: TariffManager, authPrefs: AuthPreferences): RequestsParams(authPrefs = authPrefs) {

    val sortedTariffs: ArrayList<Int?>
        @JvmName("getSortedTariffsValue") get() = getSortedTariffs()

    // Loads the tariffs if needed and returns their sorted values without the excluded one.
    fun getSortedTariffs(): ArrayList<Int?> {
        val tariffsInteractor = this.tariffsInteractor
        if (!tariffsInteractor.isLoaded) {
            tariffsInteractor.load()
        }
        // The sorted set drops duplicate sort values before the excluded id is removed; the list
        // comes out in ascending order.
        return tariffsInteractor.sortTypes.values.toSortedSet()
            .filterTo(ArrayList<Int?>()) { it != EXCLUDED_TARIFF_ID }
    }

    companion object {
        // The "fastest" pseudo-tariff, which no request names.
        const val EXCLUDED_TARIFF_ID = 2000000

        // The static form some request builders fill a query with.
        @JvmStatic
        fun putString(params: QueryParams, key: String, value: String?): QueryParams = QueryParams.putString(params, key, value)

        @JvmStatic
        fun putInt(params: QueryParams, key: String, value: Int): QueryParams = params.putInt(key, value)

        @JvmStatic
        fun putValue(params: QueryParams, key: String, value: Any?): QueryParams = params.putString(key, value.toString())
    }
}
