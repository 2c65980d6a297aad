package unnamed

/**
 * The app's own address search (search_objects, search_buildings, search_building_enters), with
 * the platform geocoder as the fallback for typed queries.
 */
class AddressSearchInteractor(
    val api: AddressSearchApi,
    val scopeHolder: ScopeHolder,
    val rules: AddressSearchRules,
    val params: DeviceInfoProvider
) {
    val dispatchers: DispatcherHolder = DispatcherHolder
    val geocoder = PlatformGeocoder(scopeHolder.context)

    /**
     * Streets of [cityId] (and [zone]) matching [query], around the city's centre; when the server
     * finds none, the platform geocoder's (geocodeSearch).
     */
    suspend fun searchStreets(query: String, cityId: Int, point: GeoPoint2, zone: String?): AddressListResult =
        geocodeSearch(this, query, point, cityId, zone ?: "")

    /** Buildings of the street [streetId]; [query] filters them by house. */
    suspend fun searchBuildings(query: String, cityId: Int, streetId: String, streetUser: String, zone: String?): BuildingsResult =
        api.searchBuildings(query, cityId, streetId, streetUser, zone) as BuildingsResult

    /** Entrances of the building [buildingId] on the street [streetId]; [query] filters them. */
    suspend fun searchRoute(
        query: String,
        cityId: Int,
        streetId: String,
        streetUser: String,
        buildingId: String,
        buildingUser: String,
        zone: String?
    ): SuggestionResult =
        api.searchBuildingEntries(query, cityId, streetId, streetUser, buildingId, buildingUser, zone) as SuggestionResult
}
