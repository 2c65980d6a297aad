/*
 * Requests the car classes and tariffs for a city and parses the JSON reply with a TariffParser
 * built from the city rules. Replies go through a cache strategy with a twelve-hour lifetime. A
 * call that yields no body gives an ERROR TariffsResponse that holds the parsed failure and empty
 * collections.
 */
package unnamed

import org.json.JSONObject
import java.util.concurrent.TimeUnit

class CarClassesFetcher(
    private val networkClient: NetworkClient,
    rules: CityRepository,
    requestsSpecificParams: RequestsParams
) : BaseApiClient(requestsSpecificParams) {

    private val tariffParser: TariffParser = TariffParser(rules)

    /** The parser of get_car_classes replies, also for the cached reply. */
    val rules: TariffParser get() = tariffParser

    fun getSpecificParams(): Int = getSpecificParamsValue()

    private fun getSpecificParamsValue(): Int {
        return DefaultValues.currentServiceId
    }

    suspend fun fetchCarClasses(city: Int, shortList: Boolean): TariffsResponse {
        // The filtered tariffs seed the base parameters before the keys for this call are added.
        val v = this.requestsSpecificParams.getFilteredTariffs()
        val requestParams = buildRequestParams(v)
        requestParams.putString("type_query", "get_car_classes")
        requestParams.putInt("city", city)
        requestParams.putInt("cross_city", 1)
        requestParams.putInt("return_categories", 1)
        requestParams.putInt("zlib", 1)
        requestParams.putInt("v", 4)
        // The key is set only when a short list is asked for; otherwise it is absent.
        if (shortList) {
            requestParams.putInt("ta_short_list", 1)
        }
        val request = networkClient.newCall(wrapInRequest(RequestType.GENERAL), requestParams)
        request.setRetry(2, 250L)
        request.setCacheStrategy(CacheReadRequest(CACHE_TTL, this))
        request.setUseCache(true)
        request.setLogLevel(LogLevel.NO_RESPONSE)
        val execute = request.execute()
        // The service id is read after the call returns and is passed to the parser together with
        // the body.
        val specificParamsValue = getSpecificParamsValue()
        val body = (execute as? SuccessResponse)?.body as JSONObject?
        return if (body != null) {
            tariffParser.parseTariffs(body, specificParamsValue)
        } else TariffsResponse(
            ResultStatus.ERROR,
            ResponseParser.fromResponse(
                tariffParser,
                execute
            ),
            0,
            0,
            emptyList(),
            emptyMap(),
            emptyList(),
            emptyList()
        )
    }

    companion object {
        /**
         * Twelve hours in milliseconds: 12 × 3,600,000 = 43,200,000.
         */
        private val CACHE_TTL = TimeUnit.HOURS.toMillis(12L)
    }
}
