/*
 * Records a call type against a call order with one general request and turns the reply into a
 * StringResult. Parameters start from the filtered tariffs. A JSON reply yields status, error and
 * the optional d_p value. Any other reply becomes an ERROR result built by errorFromResponse.
 */
package unnamed

import org.json.JSONObject

class AsteriskCallRequests(
    networkClient: NetworkClient,
    requestsSpecificParamsExtended: RequestsSpecificParamsExtended
) : BaseDataWrapper(requestsSpecificParamsExtended) {
    val networkClient: NetworkClient = networkClient
    val responseParser: ResponseParser = ResponseParser()

    /**
     * Установка типа звонка
     */
    suspend fun setAsteriskCallType(callType: Int, callOrderId: Long): StringResult {
        val requestParams = buildRequestParams(requestsSpecificParams.getFilteredTariffs())
        requestParams.putString("type_query", "set_asterisk_call_type")
        requestParams.putInt("asterisk_call_type", callType)
        requestParams.putLong("asterisk_call_order_id", callOrderId)
        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val result = networkClient.newCall(request, requestParams).execute()
        // jsonData is null when the reply is not a SuccessResponse or carries null data, which
        // selects the error branch below.
        val jsonData = (result as? SuccessResponse)?.data as JSONObject?
        if (jsonData != null) {
            // optString returns an empty string for a missing key, so an absent or empty d_p is
            // passed on as null rather than "".
            val dp = jsonData.optString("d_p")
            return StringResult(
                ResponseParser.parseStatus(jsonData),
                ResponseParser.parseError(responseParser, jsonData),
                if (dp.length > 0) dp else null
            )
        } else {
            return StringResult(
                ResultStatus.ERROR,
                ResponseParser.errorFromResponse(responseParser, result),
                null
            )
        }
    }
}
