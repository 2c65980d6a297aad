package unnamed

import org.json.JSONObject

class AsteriskCallRequests(
    networkClient: NetworkClient,
    requestsSpecificParamsExtended: RequestsSpecificParamsExtended
) : BaseDataWrapper(requestsSpecificParamsExtended) {
    val networkClient: NetworkClient = networkClient
    val responseParser: AsteriskResponseParser = AsteriskResponseParser()

    /**
     * Установка типа звонка
     */
    suspend fun setAsteriskCallType(callType: Int, callOrderId: Long): StringResult {
        val requestParams = createRequestParams((servicesFilter as RequestsSpecificParamsImpl).getFilteredTariffs())
        requestParams.putString("type_query", "set_asterisk_call_type")
        requestParams.putInt("asterisk_call_type", callType)
        requestParams.putLong("asterisk_call_order_id", callOrderId)
        val request = BaseDataWrapper.buildRequest(RequestType.GENERAL)
        val result = networkClient.newCall(request, requestParams).execute()
        val jsonData = (result as? Response<*>)?.data as JSONObject?
        if (jsonData != null) {
            val dp = jsonData.optString("d_p")
            return StringResult(
                ParserUtils.parseStatus(jsonData),
                ParserUtils.parseResultInfo(responseParser, jsonData),
                if (dp.length > 0) dp else null
            )
        } else {
            return StringResult(
                ResultStatus.ERROR,
                ParserUtils.parseErrorInfo(responseParser, result),
                null
            )
        }
    }
}
