/*
 * Builds and sends two balance queries through networkClient, each starting from
 * buildRequestParams(null) with a type_query name and a zlib flag of 1. getClientBalance sets a
 * retry on the call from regionId and 1000L, casts the response to ApiResponse and parses it via
 * HttpClientUtils.runWith with a CallbackDispatcher2 around resultMapper. getUserBalance adds a
 * three-month date_from/date_to window, formatted in the city time zone, and maps only a
 * successful body through NetworkSourceLambda.
 */
package unnamed

import java.util.Calendar

class BalanceNetworkSource(
    requestsSpecificParams: DeviceInfoProvider,
    val networkClient: NetworkClient,
    val timezoneProvider: CityTimeZoneProvider,
) : BaseDataWrapper(requestsSpecificParams) {
    val resultMapper: ResponseParser = ResponseParser()

    suspend fun getClientBalance(regionId: Int): Any? {
        val requestParams = buildRequestParams(null)
        RequestParams.putString(requestParams, "type_query", "get_client_balance")
        RequestParams.putInt(requestParams, "zlib", 1)
        val requestType = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val call = networkClient.callApi(requestType, requestParams)
        call.setRetry(regionId, 1000L)
        val response = call.execute()
        return HttpClientUtils.runWith(response as ApiResponse, CallbackDispatcher2(resultMapper, 8))
    }

    suspend fun getUserBalance(serviceType: Int): Any? {
        val requestParams = buildRequestParams(null)
        RequestParams.putString(requestParams, "type_query", "get_user_balance_h")
        RequestParams.putInt(requestParams, "zlib", 1)
        val now = Calendar.getInstance()
        // Above 1 the window moves back three months: date_to is now minus 3 months and date_from
        // is now minus 6 months.
        if (serviceType > 1) {
            now.add(Calendar.MONTH, -3)
            RequestParams.putString(
                requestParams, "date_to",
                DateFormatter.format(DateFormats.apiFormat, now, timezoneProvider.getCityTimeZone())
            )
            // now was already moved back once, so this second shift lands six months before the
            // current time.
            now.add(Calendar.MONTH, -3)
            RequestParams.putString(
                requestParams, "date_from",
                DateFormatter.format(DateFormats.apiFormat, now, timezoneProvider.getCityTimeZone())
            )
        } else {
            RequestParams.putString(
                requestParams, "date_to",
                DateFormatter.format(DateFormats.apiFormat, now, timezoneProvider.getCityTimeZone())
            )
            // Calendar.add changes now in place, so date_to must be formatted before this shift.
            now.add(Calendar.MONTH, -3)
            RequestParams.putString(
                requestParams, "date_from",
                DateFormatter.format(DateFormats.apiFormat, now, timezoneProvider.getCityTimeZone())
            )
        }
        val requestType = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val call = networkClient.callApi(requestType, requestParams)
        val response = call.execute()
        // Anything other than a SuccessResponse, or a null body, gives null instead of a mapped
        // result.
        return (response as? SuccessResponse)?.body?.let(NetworkSourceLambda(this, 13))
    }
}
