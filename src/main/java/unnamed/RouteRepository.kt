package unnamed

/**
 * The routing repository: ETAs from one point to many (EtaUpdater). CallbackDispatcher2 kind 18
 * maps its reply obj.distances[{loc_id,distance,time}] into a CollectionETAResponse.
 */
class RouteRepository(
    val networkClient: NetworkClient,
    requestsSpecificParams: DeviceInfoProvider,
) : BaseDataWrapper(requestsSpecificParams) {

    /**
     * The distance and time from [from] to each of [to]. The points go as repeated "loc" fields,
     * [from] first, so the reply's loc_id of a destination is its 1-based index in [to].
     */
    suspend fun fetchRouteForLocations(from: GeoPoint2, to: List<GeoPoint2>): CollectionETAResponse {
        val params = buildRequestParams(null)
        // type_query name not in the tree: this project's choice.
        QueryParams.putString(params, "type_query", "get_eta_one_to_many")
        QueryParams.putInt(params, "zlib", 1)
        for (point in listOf(from) + to) {
            params.locations.add(LocationEntry(AddressParser.formatCoordinate(point.latitude) + "," + AddressParser.formatCoordinate(point.longitude)))
        }
        val call = networkClient.createCall(wrapInRequest(RequestType.ROUTE), params)
        call.logLevel = LogLevel.NO_RESPONSE
        return HttpClientUtils.runWith(call.execute(), CallbackDispatcher2(this, 18)) as CollectionETAResponse
    }
}
