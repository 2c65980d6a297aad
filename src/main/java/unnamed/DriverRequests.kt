/*
 * Builds query parameters for two driver requests, sends each one on a blocking network call and
 * turns the response into a result through a mapper. Both requests start from
 * buildRequestParams(null), use the GENERAL request endpoint and cast the response to
 * NetworkResponse before mapping.
 */
package unnamed

class DriverRequests(
    val networkClient: NetworkClient,
    requestsSpecificParamsExtended: RequestParams,
    crossCitySettingsInteractor: RemoteConfigManager,
) : BaseDataWrapper(requestsSpecificParamsExtended) {

    /**
     * Built once from the config manager, and its obtainBaseResponse maps the GPS tracking
     * response.
     */
    internal val crossCitySettings = CrossCitySettingsViewModel(crossCitySettingsInteractor)

    suspend fun requestCarPosition(
        city: Int,
        typeDriver: Int,
        orderId: Long,
        transId: Long,
        orderCode: String?,
    ): Any? {
        val params = buildRequestParams(null)
        // Besides the query type, this request always sends union_qry=1, v=2 and zlib=1 along with
        // the order, city and driver type.
        QueryParams.putString(params, "type_query", "car_position")
        QueryParams.putInt(params, "union_qry", 1)
        QueryParams.putLong(params, "order_id", orderId)
        QueryParams.putInt(params, "city", city)
        QueryParams.putInt(params, "type_driver", typeDriver)
        QueryParams.putInt(params, "v", 2)
        QueryParams.putInt(params, "zlib", 1)
        // Add order_code only if non-empty
        if (orderCode != null && orderCode.length > 0) {
            QueryParams.putString(params, "order_code", orderCode)
        }
        // trans_id is sent only when non-negative
        if (transId >= 0L) {
            QueryParams.putLong(params, "trans_id", transId)
        }
        val endpoint = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(endpoint, params)
        val response = call.execute()
        // CarPositionMapper receives this wrapper, the order id and the city, so the mapped result
        // can use them.
        return HttpClientUtils.runWith(response as NetworkResponse, CarPositionMapper(this, orderId, city))
    }

    suspend fun setGpsTracking(orderId: Long, gpsOn: Boolean): Any? {
        val params = buildRequestParams(null)
        QueryParams.putString(params, "type_query", "set_gps_tracking")
        // The boolean goes out as 1 for on and 0 for off.
        QueryParams.putInt(params, "gps", if (gpsOn) 1 else 0)
        QueryParams.putLong(params, "order_id", orderId)
        val endpoint = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(endpoint, params)
        val response = call.execute()
        return HttpClientUtils.runWith(response as NetworkResponse, crossCitySettings::obtainBaseResponse)
    }
}
