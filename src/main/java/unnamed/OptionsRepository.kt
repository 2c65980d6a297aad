/*
 * Loads the selectable options for a city with a cached network call, then parses the JSON on
 * success. On failure it returns an ERROR state built from the response. When city equals
 * Constants.DEFAULT_FILTER, the sorted tariffs are sent as add_cities and passed to the cache
 * callback with the 12-hour TTL.
 */
package unnamed

import java.util.concurrent.TimeUnit

/**
 * Загрузка вариантов опций
 */
class OptionsRepository(
		val networkClient: NetworkFetcher,
		val requestsSpecificParamsExtended: SortedTariffsProvider
) : BaseDataWrapper(requestsSpecificParamsExtended) {
	
	val responseParser = OptionsJsonParser()
	
	suspend fun fetchOptions(city: Int): SelectableOptionsState {
		val params = buildRequestParams(null)
		params.putString("type_query", "get_options")
		params.putInt("city", city)
		params.putInt("zlib", 1)
		val joinAddCities = joinAddCities(city)
		if (joinAddCities.isNotEmpty()) {
			params.putString("add_cities", joinAddCities)
		}
		val request = wrapInRequest(RequestType.GENERAL)
		val netRequest = networkClient.createCall(request, params)
				.setCallback(CacheReadRequest(this, city, joinAddCities, CACHE_TTL_MILLIS))
				.enableCache()
				.setLogLevel(LogLevel.NO_RESPONSE)
		
		// Пытаемся распарсить варианты
		val response = netRequest.execute()
		// A response that is not a SuccessResponse, or that has null data, falls through to the
		// error state below.
		val data = (response as? SuccessResponse)?.data
		if (data != null) {
			return responseParser.parseOptions(data as org.json.JSONObject)
		}
		
		// Ошибка запроса
		return SelectableOptionsState(ResultStatus.ERROR, ResponseParser.fromResponse(responseParser, response), emptyList<Any>(), emptyList<Any>())
	}
	
	/**
	 * Returns the sorted tariffs joined with commas (for example 1,5,9) only for the default
	 * filter; any other city gives an empty string, so add_cities is left out.
	 */
	fun joinAddCities(city: Int): String {
		return if (city == Constants.DEFAULT_FILTER) {
			requestsSpecificParamsExtended.sortedTariffs.joinToString(separator = ",")
		} else ""
	}
	
	/**
	 * The TTL of 12 hours is 43,200,000 ms.
	 */
	companion object {
		// Время жизни кэша ответа
		val CACHE_TTL_MILLIS = TimeUnit.HOURS.toMillis(12)
	}
}
