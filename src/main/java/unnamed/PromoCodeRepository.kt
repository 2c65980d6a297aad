/*
 * Sends the promo code to the server and requests it back. Each method builds parameters from the
 * base wrapper, runs the call in place and maps the reply through the shared PromoCodeMapper.
 * Setting and getting pass different codes, 10 and 11, to CallbackDispatcher2.
 */
package unnamed

import android.net.Uri

class PromoCodeRepository(
    val networkClient: NetworkClient,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {

    val responseMapper = PromoCodeMapper()

    /**
     * Отправка установленного промокода на сервер.
     */
    suspend fun setPromoCode(promoCode: String): Any? {
        val params = buildRequestParams(null)
        params.putString("type_query", "set_promo_code_2")
        // An empty code is sent as is; any other code is percent-encoded. The second argument to
        // Uri.encode names characters to leave as they are.
        params.putString("promo_code", if (promoCode.length == 0) "" else Uri.encode(promoCode, "UTF-8"))
        params.putInt("promo_code_v", 1)

        val requestConfig = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.newCall(requestConfig, params)
        return HttpClientUtils.runWith(call.execute(), CallbackDispatcher2(responseMapper, 10))
    }

    /**
     * Запрос промокода с сервера.
     */
    suspend fun getPromoCode(): Any? {
        val params = buildRequestParams(null)
        params.putString("type_query", "get_promo_code_2")
        params.putInt("zlib", 1)

        val requestConfig = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.newCall(requestConfig, params).apply {
            this.logLevel = LogLevel.NO_RESPONSE
        }
        return HttpClientUtils.runWith(call.execute(), CallbackDispatcher2(this.responseMapper, 11))
    }
}
