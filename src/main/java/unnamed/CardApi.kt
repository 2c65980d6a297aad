/*
 * Sends three push-token requests to the server: delete, callback and register. Each call builds
 * the shared base parameters and sets a type_query value. It sends them as a GENERAL request
 * through the network client and applies the caller's timeout. The response goes through the same
 * base parser into an OperationResult, which may be null.
 */
package unnamed

class CardApi(
    private val networkClient: NetworkFetcher,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {
    private val responseParser = ResponseParser()

    suspend fun deleteGcm(phone: String?, code: String?, gcm: String?, timeoutMs: Int): OperationResult? {
        val requestParams = buildRequestParams(null)
        RequestParams.putString(requestParams, "type_query", "del_user_gcm")
        RequestParams.putString(requestParams, "gcm", gcm)
        // Phone and code are sent only as a pair; if either is null or empty, neither is added and
        // only the token is sent.
        if (phone?.isNotEmpty() == true && code?.isNotEmpty() == true) {
            RequestParams.putString(requestParams, "user_phone", phone)
            RequestParams.putString(requestParams, "user_code", code)
        }
        val call = networkClient
            .send(wrapInRequest(RequestType.GENERAL), requestParams)
        // The caller's timeoutMs is passed with a fixed second value of 500L, the same in all
        // three requests.
        call.setTimeout(timeoutMs, 500L)
        return HttpClientUtils.runWith(
            call.execute(),
            responseParser::obtainBaseResponse
        )
    }

    suspend fun callbackGcm(type: Int, typeId: String?, timeoutMs: Int): OperationResult? {
        var requestParams = buildRequestParams(null)
        RequestParams.putString(requestParams, "type_query", "callback_gcm")
        RequestParams.putInt(requestParams, "type", type)
        RequestParams.putString(requestParams, "type_id", typeId)

        val call = networkClient
                .send(wrapInRequest(RequestType.GENERAL), requestParams)
        call.setTimeout(timeoutMs, 500L)
        return HttpClientUtils.runWith(
            call.execute(),
            responseParser::obtainBaseResponse)
    }

    suspend fun setUserGcm(timeoutMs: Int, gcm: String?): OperationResult? {
        val requestParams = buildRequestParams(null)
        RequestParams.putString(requestParams, "type_query", "set_user_gcm")
        RequestParams.putString(requestParams, "gcm", gcm)
        // The token type comes from requestsSpecificParams cast to DeviceInfoProvider; is_enter is
        // always sent as 1.
        RequestParams.putInt(requestParams, "type", (requestsSpecificParams as DeviceInfoProvider).gcmType)
        RequestParams.putInt(requestParams, "is_enter", 1)
        val call = networkClient
                .send(wrapInRequest(RequestType.GENERAL),
                requestParams)
        call.setTimeout(timeoutMs, 500L)
        return HttpClientUtils.runWith(
            call.execute(),
            responseParser::obtainBaseResponse
        )
    }
}
