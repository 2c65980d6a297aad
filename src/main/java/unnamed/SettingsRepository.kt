/*
 * Fetches three settings payloads from the network. Each request is built from shared base params
 * plus a type_query, then turned into a typed result by ConfigParser. Each call attaches a
 * CacheReadRequest with its own lifetime (one hour, twelve hours, one day) and
 * LogLevel.NO_RESPONSE. A non-success response or a missing body gives an ERROR result whose
 * details come from responseParser.fromResponse.
 */
package unnamed

import java.util.concurrent.TimeUnit

class SettingsRepository(
    private val networkClient: NetworkClient,
    private val requestsSpecificParamsExtended: SortedTariffsProvider,
): BaseDataWrapper(requestsSpecificParamsExtended) {

    val responseParser = ConfigParser()

    suspend fun fetchSettings(cacheEnabled: Boolean): ExtendedStatusResult {
        // Only this request passes the filtered tariffs into the base params and adds the device
        // hash as upm.
        val params = buildRequestParams(requestsSpecificParamsExtended.filteredTariffs)
            .putString("type_query", "get_settings")
            .putInt("zlib", 1)
            .putString("upm", requestsSpecificParamsExtended.deviceHash)
            .putInt("v", 3)
        // An empty sortedTariffs joins to an empty string, so add_cities is left out. Two entries
        // a and b become "a,b".
        val addCities = requestsSpecificParamsExtended.sortedTariffs.joinToString(",")
        if (addCities.isNotEmpty()) {
            params.putString("add_cities", addCities)
        }
        // cacheEnabled only toggles setUseCache; the one-hour window is passed to CacheReadRequest
        // either way.
        val response = networkClient.newCall(wrapInRequest(RequestType.GENERAL), params)
            .setCallback(CacheReadRequest(this, SettingsRepository.HOUR_MILLIS, 11))
            .setUseCache(cacheEnabled)
            .setLogLevel(LogLevel.NO_RESPONSE)
            .execute()
        // The block parses a successful body with parseSettings; any other response becomes an
        // ERROR result.
        return response.runWith { res ->
            (res as? SuccessResponse)?.body?.let { responseParser.parseSettings(it, true) }
                ?: ExtendedStatusResult(ResultStatus.ERROR, responseParser.fromResponse(res), false, null)
        }
    }

    suspend fun fetchGfSettings(): PriceConfigState {
        val params = buildRequestParams(null)
            .putString("type_query", "get_gf_settings")
            .putInt("zlib", 1)
        val addCities = requestsSpecificParamsExtended.sortedTariffs
        if (!addCities.isEmpty()) {
            params.putString("add_cities", addCities.joinToString(","))
        }
        // Uses the ROUTE_PRICE request type and, unlike the other two fetches, never calls
        // setUseCache.
        val response =
            networkClient.newCall(wrapInRequest(RequestType.ROUTE_PRICE), params)
                .setCallback(CacheReadRequest(this, SettingsRepository.HALF_DAY_MILLIS, 12))
                .setLogLevel(LogLevel.NO_RESPONSE)
                .execute()

        if (response is SuccessResponse) {
            val body = response.body
            if (body != null) {
                return responseParser.parseBranches(body)
            }
        }
        // On failure, two empty maps stand where parsed branches would be.
        return PriceConfigState(
            ResultStatus.ERROR, responseParser.fromResponse(
                response
            ), emptyMap<Any, Any>(), emptyMap<Any, Any>()
        )
    }

    suspend fun fetchCrossCitySettings(cacheEnabled: Boolean): CrossCityConfig {
        val params = buildRequestParams(null)
            .putString("type_query", "get_cross_city_settings")
            .putString("zlib", "1")
            .putInt("v", 2)
        val response = networkClient.newCall(wrapInRequest(RequestType.GENERAL), params)
            .setCallback(CacheReadRequest(this, SettingsRepository.DAY_MILLIS, 10))
            .setUseCache(cacheEnabled)
            .setLogLevel(LogLevel.NO_RESPONSE)
            .execute()
        if (response is SuccessResponse) {
            val body = response.body
            // A null body returns early from inside the argument, giving the same ERROR config as
            // the fall-through below. A parsed result also carries whether the response came from
            // the cache.
            return responseParser.parseAppConfig(body ?: return CrossCityConfig(
            ResultStatus.ERROR,
            responseParser.fromResponse(response),
            false,
            mutableMapOf(),
            mutableMapOf(),
            mutableMapOf(),
            mutableMapOf(),
            mutableMapOf(),
            ""
        ), response.isFromCache)
        }
        return CrossCityConfig(
            ResultStatus.ERROR,
            responseParser.fromResponse(response),
            false,
            mutableMapOf(),
            mutableMapOf(),
            mutableMapOf(),
            mutableMapOf(),
            mutableMapOf(),
            ""
        )
    }

    companion object {

        /**
         * Cache lifetimes in milliseconds; for example, HOUR_MILLIS is 3,600,000.
         */
        private val HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)
        private val DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
        private val HALF_DAY_MILLIS = TimeUnit.HOURS.toMillis(12)
        private val TWO_MONTH_MILLIS = TimeUnit.DAYS.toMillis(60)

    }

}
