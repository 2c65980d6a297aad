package unnamed

/**
 * The repository behind RepositoryScope, the order presenters' writeAddressInteractor: after an
 * order is placed, the addresses that have a location but no name go back to the server through
 * it (RepositoryCallLambda: point, house, type id, parent).
 */
class NetworkObjectRequest(
    val networkClient: NetworkClient,
    requestsSpecificParams: DeviceInfoProvider,
) : BaseDataWrapper(requestsSpecificParams) {

    private val resultMapper = ResponseParser()

    /** Sends one address back: its point, house, type ([AddressType.id]) and parent; the reply is base. */
    suspend fun fetchProfile(point: GeoPoint2, house: String, typeId: String, parent: String): OperationResult {
        val params = buildRequestParams(null)
        // type_query name not in the tree: this project's choice.
        QueryParams.putString(params, "type_query", "set_address_info")
        QueryParams.putString(params, "lat", AddressParser.formatCoordinate(point.latitude))
        QueryParams.putString(params, "lng", AddressParser.formatCoordinate(point.longitude))
        QueryParams.putString(params, "house", StringEncoder.encode(house))
        QueryParams.putString(params, "itemtype", typeId)
        QueryParams.putString(params, "parent", StringEncoder.encode(parent))
        QueryParams.putInt(params, "v", 2)
        val call = networkClient.createCall(wrapInRequest(RequestType.GENERAL_MAP), params)
        return HttpClientUtils.runWith(call.execute(), resultMapper::obtainBaseResponse)
    }
}
