/*
 * Sends the business card requests: add, delete, list and authorize. Each method builds parameters
 * with buildRequestParams, tags them with a type_query, sends one GENERAL request through
 * networkClient and parses the reply. A reply that is not JSON becomes an ERROR result built by
 * errorFromResponse. Passwords are sent as an MD5 hex digest. A successful add or delete calls
 * syncCityList, which sends a CacheReadRequest of the same shape getBusinessCardList uses as its
 * cache key.
 */
package unnamed

import android.net.Uri
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class BusinessCardRequests(
    networkClient: NetworkClient,
    requestsSpecificParamsExtended: RequestsSpecificParamsExtended
) : BaseDataWrapper(requestsSpecificParamsExtended) {
    val networkClient: NetworkClient = networkClient
    /**
     * Same object handed to the base class, kept here to read the sorted tariff list.
     */
    val requestsParams: RequestsSpecificParamsExtended = requestsSpecificParamsExtended
    val responseParser: ResponseParser = ResponseParser()

    /**
     * Добавить бизнес карту.
     */
    suspend fun addBusinessCard(
        cardName: String,
        password: String,
        companyName: String,
        inn: String
    ): CardOperationResult {
        val requestParams = buildRequestParams(null)
        requestParams.putString("type_query", "add_bk_user")
        requestParams.putString("card_name", if (cardName.isEmpty()) "" else Uri.encode(cardName, "UTF-8"))
        // The password itself is not sent, only its MD5 hex digest as card_word; queryBusinessCard
        // hashes it the same way, so both requests carry matching values.
        requestParams.putString("card_word", Md5Utils.md5Hex(password))
        requestParams.putString("company_name", if (companyName.isEmpty()) "" else Uri.encode(companyName, "UTF-8"))
        requestParams.putString("company_inn", inn)

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val networkCall = networkClient.newCall(request, requestParams)

        val response = networkCall.execute()
        val parser = this.responseParser
        val jsonData = (response as? SuccessResponse)?.data as JSONObject?
        val regSessionResult = if (jsonData != null) {
            CardOperationResult(
                ResponseParser.parseStatus(jsonData),
                ResponseParser.parseResult(jsonData, EntityType.BUSINESS_CARD),
                jsonData.optString("company_id"),
                jsonData.optString("card_id")
            )
        } else { // parse error
            CardOperationResult(
                ResultStatus.ERROR,
                ResponseParser.errorFromResponse(parser, response),
                "",
                ""
            )
        }

        // Only a successful add touches the cached card list; a failed add sends no cache request.
        if (regSessionResult.isSuccess()) {
            syncCityList()
        }
        return regSessionResult
    }

    /**
     * Удаление бизнес карты.
     */
    suspend fun deleteBusinessCard(cardId: String): OperationResult {
        val requestParams = buildRequestParams(null)
        requestParams.putString("type_query", "del_bk_user")
        requestParams.putString("card_id", cardId)

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val response = networkClient.newCall(request, requestParams).execute()

        // The raw response is parsed for status and result in one step, so deletion needs no
        // manual JSON branching.
        val result = this.responseParser.parseResponseAndResult(response, EntityType.BUSINESS_CARD)
        if (result.isSuccess()) {
            syncCityList()
        }

        return result
    }

    /**
     * Возвращает список бизнес карт
     */
    suspend fun getBusinessCardList(cityId: Int, doNotUseCache: Boolean, longTime: Boolean): Any? {
        val requestParams = buildRequestParams(null)
        requestParams.putString("type_query", "get_bk_list")
        requestParams.putInt("return_tariffs", 1)
        requestParams.putInt("zlib", 1)
        requestParams.putInt("city", cityId)
        // Tariffs are joined with commas, so two entries 3 and 7 become "3,7". An empty list gives
        // an empty string, and add_cities is then left out.
        val sortedTariffs = requestsParams.getSortedTariffs().joinToString(",")
        if (sortedTariffs.length > 0)
            requestParams.putString("add_cities", sortedTariffs)

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val networkCall = networkClient.newCall(request, requestParams)
        // The key combines city, the joined tariffs and a lifetime. longTime true picks
        // FIVE_MINUTES_TIME (300000 ms), false picks ONE_DAY_TIME (86400000 ms).
        networkCall.cacheKey = CacheReadRequest(cityId, sortedTariffs, if (longTime) FIVE_MINUTES_TIME else ONE_DAY_TIME)
        networkCall.useCache = !doNotUseCache

        return networkCall.execute().runWith(ResponseMapper4(responseParser, 27))
    }

    /**
     * Сбросить кэш списка бизнес карт текущего города
     */
    suspend fun syncCityList() {
        // The key takes ActiveServiceTracker.currentServiceId in the city slot and always a
        // one-day lifetime. It therefore has the same values as a getBusinessCardList key only
        // when that id equals the listed city and longTime was false.
        val cacheRequest = CacheReadRequest(
            ActiveServiceTracker.currentServiceId,
            requestsParams.getSortedTariffs().joinToString(","),
            ONE_DAY_TIME
        )

        networkClient.sendRequest(cacheRequest)
    }

    /**
     * Авторизация биз карты
     */
    suspend fun queryBusinessCard(cityId: Int, cardName: String, password: String): AuthorizationResult {
        val requestParams = buildRequestParams(null)
        requestParams.putString("type_query", "auth_bk_user")
        requestParams.putString("card_name", if (cardName.isEmpty()) "" else Uri.encode(cardName, "UTF-8"))
        requestParams.putString("card_word", Md5Utils.md5Hex(password))
        requestParams.putInt("city", cityId)
        requestParams.putInt("zlib", 1)

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val response = networkClient.newCall(request, requestParams).execute()

        val responseJSON = (response as? SuccessResponse)?.data as JSONObject?
        if (responseJSON != null) {
            val companyBalance = responseJSON.optString("company_balance")
            // Any balance text containing "unlimited" sets the flag. Otherwise the text is parsed
            // as an Int: "1500" gives 1500, while "" or "12.5" fall back to 0.
            val unlimited = companyBalance.contains("unlimited")
            // неограниченный баланс передаётся как Int.MAX_VALUE
            val balance = if (unlimited) Int.MAX_VALUE else companyBalance.toIntOrNull() ?: 0
            val status = ResponseParser.parseStatus(responseJSON)
            val info = ResponseParser.parseResult(responseJSON, EntityType.BUSINESS_CARD)
            // A missing limit_sum yields -1, while every other limit and counter below defaults to
            // 0.
            val limitSum = responseJSON.optInt("limit_sum", -1)
            val limitSumOneTrip = responseJSON.optInt("limit_sum_one_trip", 0)
            val limitCountTrip = responseJSON.optInt("limit_count_trip", 0)
            val limitCountPeriod = responseJSON.optInt("limit_count_period", 0)
            val currSumTrips = responseJSON.optInt("curr_sum_trips", 0)
            val limitCountSum = responseJSON.optInt("limit_count_sum", 0)
            val currCountTrips = responseJSON.optInt("curr_count_trips", 0)
            // The comma list becomes a set of ints, skipping non-numeric items: "1,3,x,3" gives
            // {1, 3}. An empty or missing value splits into one empty item and so gives an empty
            // set.
            val allowedTypesAuto = responseJSON.optString("allowed_types_auto", "")
                .split(',')
                .mapNotNull { it.toIntOrNull() }
                .toSet()
            // Only the exact value 1 turns the company question on; a missing key counts as 0.
            val companyAskQuestion = responseJSON.optInt("company_ask_qus", 0) == 1
            val companyQuestion = responseJSON.optString("company_qus")
            return AuthorizationResult(
                status,
                info,
                limitSum,
                balance,
                unlimited,
                limitSumOneTrip,
                limitCountTrip,
                limitCountPeriod,
                currSumTrips,
                limitCountSum,
                currCountTrips,
                allowedTypesAuto,
                companyAskQuestion,
                companyQuestion
            )
        }

        val status = ResultStatus.ERROR
        val errorInfo = ResponseParser.errorFromResponse(responseParser, response)
        // The error result has zero limits and balance, unlimited false, no allowed types and no
        // question. limitSum is 0 here, not the -1 used when the key is missing from a JSON reply.
        return AuthorizationResult(status, errorInfo, 0, 0, false, 0, 0, 0, 0, 0, 0, emptySet(), false, "")
    }

    /**
     * Cache lifetimes in milliseconds, passed as the third CacheReadRequest argument.
     */
    companion object {
        @JvmField
        val ONE_DAY_TIME: Long = TimeUnit.DAYS.toMillis(1L)

        @JvmField
        val FIVE_MINUTES_TIME: Long = TimeUnit.MINUTES.toMillis(5L)
    }
}
