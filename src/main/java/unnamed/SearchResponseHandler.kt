/*
 * Turns a network response into search results. For type 0 it parses a JSON "response" array into
 * TripInfo items, keeps those whose house contains the trimmed query, sorts them and returns them
 * in a BuildingsResult with the parsed status and error. Responses without a success body give an
 * ERROR result with an empty list. Other types are passed to the query builder's suggestion
 * parser.
 */
package unnamed

import org.json.JSONException

class SearchResponseHandler(val api: AddressSearchApi, val query: String, val type: Int) : Function1<NetworkResponse, Any?> {

    override fun invoke(res: NetworkResponse): Any? {
        // type 0 parses the building list here; any other type delegates to the query builder
        when (type) {
            0 -> {
                val handler = api.queryBuilder
                var parsed = query.trim()
                val json = (res as? SuccessResponse)?.body
                if (json != null) {
                    var parsedList = mutableListOf<TripInfo>()
                    val rawList = json.optJSONArray("response")
                    if (rawList != null) {
                        // This is the preferred language for choosing an address from the
                        // per-language map.
                        val appLang = (handler.paramsOrCalculator as RequestsSpecificParamsBase).getPushConfigId()
                        val defaultLang = (handler.rulesOrDateParser as AddressSearchRules).getExtraLanguage()
                        try {
                            for (i in 0 until rawList.length()) {
                                val obj = rawList.getJSONObject(i)
                                // NaN defaults mean items without both a numeric lat and lng are
                                // skipped.
                                val lat = obj.optDouble("lat", Double.NaN)
                                val lng = obj.optDouble("lng", Double.NaN)
                                if (!lat.isNaN() && !lng.isNaN()) {
                                    val point = GeoPoint2(lat, lng)
                                    val addressMap = HashMap<String?, AddressDetails>()
                                    // With a "lang" object, each key holding an object becomes one
                                    // AddressDetails keyed by language. Otherwise, one entry from
                                    // the item's own fields is stored under a blank key.
                                    val addressObj = obj.optJSONObject("lang")
                                    if (addressObj != null) {
                                        val keys = addressObj.keys()
                                        keys.forEach { key ->
                                            addressObj.optJSONObject(key)?.let { langObj ->
                                                val house = langObj.optString("house")
                                                val title = langObj.optString("title")
                                                addressMap[key] = AddressDetails(key, "", house, "", "", title, "")
                                            }
                                        }
                                    } else {
                                        val house = obj.optString("house")
                                        val title = obj.optString("title")
                                        addressMap[""] = AddressDetails("", "", house, "", "", title, "")
                                    }
                                    val itemId = obj.optString("itemid")
                                    val user = obj.optString("user")
                                    // The address is chosen in this order: app language, then
                                    // "en", then any entry, then an all-empty AddressDetails. For
                                    // example, with keys "de" and "en" and app language "fr", the
                                    // "en" entry is used.
                                    val address = addressMap[appLang] ?: addressMap["en"] ?: addressMap.values.firstOrNull() ?: AddressDetails("", "", "", "", "", "", "")
                                    // This is null unless a default language is set and present in
                                    // the map.
                                    val fallbackAddress = if (defaultLang != null) addressMap[defaultLang] else null
                                    parsedList.add(TripInfo(itemId, point, user, address, fallbackAddress))
                                }
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    }
                    // An empty query keeps every item. Otherwise this is a case-sensitive
                    // substring match on house: query " 12 " trims to "12" and keeps "12A" and
                    // "112".
                    parsedList = parsedList.filter { parsed.isEmpty() || it.details.house.contains(parsed) }.toMutableList()
                    parsedList = parsedList.sortedWith(KindComparator(3)).toMutableList()
                    return BuildingsResult(ResponseParser.parseStatus(json),
                            ResponseParser.parseError(handler, json), parsedList)
                }
                // With no success body, the error is parsed from the response itself.
                return BuildingsResult(ResponseStatus.ERROR,
                        ResponseParser.parseResponseError(handler, res), emptyList())
            }
            else -> return api.queryBuilder.parseSuggestions(res, query)
        }
    }
}
