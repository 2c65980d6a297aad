/*
 * Builds address-search requests to the map endpoint and runs them, with one suspend method per
 * query kind. Each method starts from buildRequestParams(null), adds a "type_query" value, its own
 * parameters and "v" = 2, wraps the request with RequestType.GENERAL_MAP and creates a call
 * through networkClient with LogLevel.NO_RESPONSE. It then runs the call and passes the response,
 * cast to BaseResponse, to HttpClientUtils.runWith together with a handler that holds this
 * instance. All methods except getClosestAddress attach a cache key built from the values that
 * identify the query, and most keys include requestsSpecificParams.getPushConfigId().
 */
package unnamed

import android.net.Uri

class AddressSearchApi(
    private val networkClient: NetworkFetcher,
    private val addressSearchRules: AddressSearchRules,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {
    val queryBuilder = GeocodeClient(requestsSpecificParams, addressSearchRules)

    /**
     * Full-text search around a point: the raw query, point, radius and city go into both the
     * request and the cache key, and the result goes to ResultMapper with the point and 2.
     */
    suspend fun searchQuery(
        query: String,
        point: GeoPoint2,
        city: Int?,
        radius: Int
    ): Any? {
        val url = buildRequestParams(null)
        QueryParams.putString(url, "type_query", "search_query")
        QueryParams.putString(url, "type", "full")
        QueryParams.putInt(url, "radius", radius)

        // The blank placeholder query is sent as is, anything else is URL-encoded
        var encodedQuery = query
        if (query != "   ") {
            encodedQuery = if (query.isEmpty()) "" else Uri.encode(query, "UTF-8")
        }
        QueryParams.putString(url, "query", encodedQuery)
        // lat and lng use the same formatDecimal call with 6 as in searchObjects and
        // getClosestAddress, so one point gives the same strings in every request.
        QueryParams.putString(url, "lat", NumberFormatUtils.formatDecimal(point.latitude, 6))
        QueryParams.putString(url, "lng", NumberFormatUtils.formatDecimal(point.longitude, 6))
        QueryParams.putInt(url, "v", 2)

        if (city != null) {
            QueryParams.putInt(url, "city", city)
        }

        // When there are no cached city settings, or the field is null, "source" is still sent, as
        // an empty string.
        QueryParams.putString(url, "source", addressSearchRules.citySettingsInteractor.loadFromCache()?.adr_fulltext_search_source ?: "")

        val pushConfig = requestsSpecificParams.getPushConfigId()
        val limit = addressSearchRules.getExtraLanguage()
        // "lang" is added only when the extra language is non-empty and differs from
        // getPushConfigId, joined with a comma: "en" and "de" give "en,de", while "en" and "en"
        // add no parameter.
        if (limit != null && limit.isNotEmpty() && pushConfig != limit) {
            QueryParams.putString(url, "lang", "$pushConfig,$limit")
        }

        val request = wrapInRequest(RequestType.GENERAL_MAP)
        // The key holds the unencoded query, and a missing city falls back to
        // ActiveServiceTracker.currentServiceId, so city-less searches are keyed by the current
        // service id.
        val cacheKey = SearchQueryCallback(
            radius,
            point,
            requestsSpecificParams.getPushConfigId(),
            query,
            city ?: ActiveServiceTracker.currentServiceId
        )

        val apiCall = networkClient.createCall(request, url)
        apiCall.logLevel = LogLevel.NO_RESPONSE
        apiCall.cacheKey = cacheKey

        val response = apiCall.execute()
        // The same ResultMapper is given 2 here, 0 in searchObjects and 1 in getClosestAddress.
        return HttpClientUtils.runWith(response as BaseResponse, ResultMapper(this, point, 2))
    }

    suspend fun searchObjects(
        query: String?,
        point: GeoPoint2,
        city: Int?,
        type: String,
        subtype: String?,
        radius: Int,
        zone: String?
    ): Any? {
        val url = buildRequestParams(null)
        QueryParams.putString(url, "type_query", "search_objects")
        QueryParams.putString(url, "type", type)

        if (subtype != null && subtype.length > 0) {
            QueryParams.putString(url, "subtype", subtype)
        }

        QueryParams.putInt(url, "radius", radius)
        QueryParams.putString(url, "lat", NumberFormatUtils.formatDecimal(point.latitude, 6))
        QueryParams.putString(url, "lng", NumberFormatUtils.formatDecimal(point.longitude, 6))
        QueryParams.putInt(url, "v", 2)

        // A null, empty or short query becomes the three-space placeholder: "ab" (length 2) is
        // sent as "   ", while "abc" is sent encoded.
        val safeQuery = if (query.isNullOrEmpty() || query.length < 3) "   " else query
        val encoded = if (safeQuery.isEmpty()) "" else Uri.encode(safeQuery, "UTF-8")

        QueryParams.putString(url, "query", encoded)

        val pushConfig = requestsSpecificParams.getPushConfigId()
        val limit = addressSearchRules.getExtraLanguage()
        // Same "lang" rule as in searchQuery.
        if (limit != null && limit.isNotEmpty() && pushConfig != limit) {
            QueryParams.putString(url, "lang", "$pushConfig,$limit")
        }

        if (city != null) {
            QueryParams.putInt(url, "city", city)
        }

        // "zone" and "zones" = 1 are always added together and only for a non-empty zone, so null
        // and "" send neither.
        if (zone != null && zone.isNotEmpty()) {
            QueryParams.putString(url, "zone", zone)
            QueryParams.putInt(url, "zones", 1)
        }

        val request = wrapInRequest(RequestType.GENERAL_MAP)
        // The key stores safeQuery, so "a", "ab" and null all map to the same placeholder entry
        // for otherwise equal arguments.
        val cacheKey = SearchCacheKey(
            radius,
            point,
            city ?: ActiveServiceTracker.currentServiceId,
            zone,
            requestsSpecificParams.getPushConfigId(),
            type,
            subtype,
            safeQuery
        )

        val apiCall = networkClient.createCall(request, url)
        apiCall.logLevel = LogLevel.NO_RESPONSE
        apiCall.cacheKey = cacheKey
        return HttpClientUtils.runWith(apiCall.execute() as BaseResponse, ResultMapper(this, point, 0))
    }

    /**
     * The parameter names map onto different request fields: type goes to "user", streetCode to
     * "bid", hwNumber to "hwid", zoneType to "hwtype" and hwCode to "city". place is not sent and
     * only reaches SearchResponseHandler.
     */
    suspend fun searchBuildingEntries(
        place: String,
        hwCode: Int,
        hwNumber: String,
        zoneType: String,
        streetCode: String,
        type: String,
        zone: String?
    ): Any? {
        val url = buildRequestParams(null)
        QueryParams.putString(url, "type_query", "search_building_enters")
        QueryParams.putString(url, "user", type)
        QueryParams.putString(url, "bid", streetCode)
        QueryParams.putString(url, "hwid", hwNumber)
        QueryParams.putString(url, "hwtype", zoneType)
        QueryParams.putInt(url, "city", hwCode)
        QueryParams.putInt(url, "v", 2)

        if (zone != null && zone.isNotEmpty()) {
            QueryParams.putString(url, "zone", zone)
            QueryParams.putInt(url, "zones", 1)
        }

        val request = wrapInRequest(RequestType.GENERAL_MAP)
        // type and zoneType are sent but left out of the key, so calls that differ only in those
        // two values get equal keys.
        val cacheKey = SearchBuildingEntriesCallback(
            hwCode,
            zone,
            hwNumber,
            streetCode,
            requestsSpecificParams.getPushConfigId()
        )

        val apiCall = networkClient.createCall(request, url)
        apiCall.logLevel = LogLevel.NO_RESPONSE
        apiCall.cacheKey = cacheKey
        return HttpClientUtils.runWith(apiCall.execute() as BaseResponse, SearchResponseHandler(this, place, 1))
    }

    /**
     * country is not sent and is only handed to SearchResponseHandler with 0. A non-empty wikidata
     * is sent as "zone", along with "zones" = 1.
     */
    suspend fun searchBuildings(
        country: String,
        zone: Int,
        osmId: String,
        qid: String,
        wikidata: String?
    ): Any? {
        val url = buildRequestParams(null)
        QueryParams.putString(url, "type_query", "search_buildings")
        QueryParams.putString(url, "user", qid)
        QueryParams.putString(url, "hwid", osmId)
        QueryParams.putInt(url, "city", zone)
        QueryParams.putInt(url, "v", 2)

        if (wikidata != null && wikidata.isNotEmpty()) {
            QueryParams.putString(url, "zone", wikidata)
            QueryParams.putInt(url, "zones", 1)
        }

        val request = wrapInRequest(RequestType.GENERAL_MAP)
        val cacheKey = SearchBuildingsCallback(
            zone,
            wikidata,
            osmId,
            requestsSpecificParams.getPushConfigId()
        )

        val apiCall = networkClient.createCall(request, url)
        apiCall.logLevel = LogLevel.NO_RESPONSE
        apiCall.cacheKey = cacheKey
        return HttpClientUtils.runWith(apiCall.execute() as BaseResponse, SearchResponseHandler(this, country, 0))
    }

    /**
     * Reverse lookup for one point: zoneId is sent as "limit", zoneType as "radius" and tolerance
     * as "transId", and "zones" is always 1. Unlike the other methods, no cacheKey is set on this
     * call.
     */
    suspend fun getClosestAddress(
        point: GeoPoint2,
        tolerance: Int,
        zoneId: Int,
        zoneType: Double
    ): Any? {
        val url = buildRequestParams(null)
        QueryParams.putString(url, "type_query", "closest_address")
        QueryParams.putString(url, "lat", NumberFormatUtils.formatDecimal(point.latitude, 6))
        QueryParams.putString(url, "lng", NumberFormatUtils.formatDecimal(point.longitude, 6))
        QueryParams.putInt(url, "limit", zoneId)

        // The Double is written straight into url.params as its toString() form, so 50.0 is sent
        // as "50.0".
        url.params.put("radius", zoneType.toString())

        QueryParams.putInt(url, "transId", tolerance)
        QueryParams.putInt(url, "zones", 1)
        QueryParams.putInt(url, "v", 2)

        // An empty string is sent when no cached settings or no adr_closest_address_source value
        // is available.
        QueryParams.putString(url, "source", addressSearchRules.citySettingsInteractor.loadFromCache()?.adr_closest_address_source ?: "")

        val request = wrapInRequest(RequestType.GENERAL_MAP)
        val apiCall = networkClient.createCall(request, url)
        apiCall.logLevel = LogLevel.NO_RESPONSE
        val response = apiCall.execute()

        return HttpClientUtils.runWith(response as BaseResponse, ResultMapper(this, point, 1))
    }

    /**
     * Uses the same "type_query" as searchBuildingEntries but sends "itemid", "idtype" and
     * AddressType.code as "type". The key holds only zoneId, qid and the push config id, and the
     * result goes to FunctionDispatcher with type 7.
     */
    suspend fun searchBuildingEnters(
        zoneId: Int,
        qid: String,
        wikidata: String,
        country: AddressType,
        osmId: String
    ): Any? {
        val url = buildRequestParams(null)
        QueryParams.putString(url, "type_query", "search_building_enters")
        QueryParams.putString(url, "user", osmId)
        QueryParams.putString(url, "itemid", qid)
        QueryParams.putString(url, "idtype", wikidata)
        QueryParams.putInt(url, "city", zoneId)
        QueryParams.putString(url, "type", country.code)
        QueryParams.putInt(url, "v", 2)

        val request = wrapInRequest(RequestType.GENERAL_MAP)
        val cacheKey = SearchBuildingEntersCallback(
            zoneId,
            qid,
            requestsSpecificParams.getPushConfigId()
        )

        val apiCall = networkClient.createCall(request, url)
        apiCall.logLevel = LogLevel.NO_RESPONSE
        apiCall.cacheKey = cacheKey
        return HttpClientUtils.runWith(apiCall.execute() as BaseResponse, FunctionDispatcher(target = this, type = 7))
    }
}
