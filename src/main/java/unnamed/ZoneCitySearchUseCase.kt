/*
 * Searches for zones and cities near a point. It builds the request parameters, sends them through
 * the network client as a GENERAL_MAP request, and maps the response with ResponseMapper4 using
 * resultMapper.
 */
package unnamed

import android.net.Uri

class ZoneCitySearchUseCase(
    val networkClient: NetworkClient,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {

    val resultMapper = EmptyActivityHost()

    suspend fun searchZonesAndCities(query: String, point: GeoPoint2): Any? {
        val params = buildRequestParams(null)
        QueryParams.putString(
            params,
            "type_query",
            "get_zones_cities"
        )

        // A query of exactly three spaces is sent as it is, an empty query is sent as empty, and
        // any other query is encoded with Uri.encode.
        val encodedQuery: String =
            if (query == "   ") {
                query
            } else if (query.length == 0) ""
            else Uri.encode(query, "UTF-8")


        QueryParams.putString(params, "query", encodedQuery)
        // Latitude and longitude are both formatted with 6 as the digit count.
        QueryParams.putString(
            params,
            "lat",
            NumberFormatUtils.formatDecimal(point.latitude, 6)
        )
        QueryParams.putString(
            params,
            "lng",
            NumberFormatUtils.formatDecimal(point.longitude, 6)
        )
        QueryParams.putInt(params, "v", 2)

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL_MAP)
        val call: NetworkCall = networkClient.createCall(request, params)
        // The log level is set before execute, so it applies to this call.
        call.logLevel = LogLevel.NO_RESPONSE
        val response = call.execute()

        return HttpClientUtils.runWith(response,
            ResponseMapper4(
                resultMapper,
                29
            )
        )
    }
}
