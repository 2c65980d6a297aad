/*
 * Turns server JSON replies into app models: taxi or freight tariff quotes with their route,
 * address search results and location suggestions, plus Android geocoder addresses. Each instance
 * serves one job, because the two Any fields hold different objects depending on the constructor,
 * and each parse method casts them to the types it expects. parsePrices picks the taxi or truck
 * parser. Both parsers attach the route from parseRoute and the error from parseError to the
 * result. Address and suggestion parsing pick the display language from the request parameters
 * first, then English, then any remaining language.
 */
package unnamed

import android.location.Address
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

class GeocodeClient : ResponseParser {
    // Request parameters or the bonuses calculator, depending on the constructor used.
    @JvmField
    val paramsOrCalculator: Any

    // Address search rules or the order date parser, depending on the constructor used.
    @JvmField
    val rulesOrDateParser: Any

    /**
     * Use this constructor for parseAddresses, parseSearchResponse and parseSuggestions; with it,
     * the price parsers throw ClassCastException at their DiscountCalculator and DateFormatter
     * casts.
     */
    constructor(requestsSpecificParamsBase: RequestsSpecificParamsBase, addressSearchRules: AddressSearchRules) : super() {
        paramsOrCalculator = requestsSpecificParamsBase
        rulesOrDateParser = addressSearchRules
    }

    /**
     * Use this constructor for parsePrices; the fields then hold a DiscountCalculator and a
     * DateFormatter for the "yyyy-MM-dd HH:mm:ss" pattern, so the address parsers throw
     * ClassCastException with this instance.
     */
    constructor(bonusesCalculator: DiscountCalculator, timezoneProvider: CityTimeZoneProvider) : super() {
        paramsOrCalculator = bonusesCalculator
        rulesOrDateParser = DateFormatter("yyyy-MM-dd HH:mm:ss")
    }

    /**
     * Any value other than "gruz" goes to the taxi parser, and so does a missing key, since it
     * defaults to "taxi".
     */
    fun parsePrices(json: JSONObject, arguments: Calculation): TariffPriceCalculator {
        // Freight orders ("gruz") use their own price layout.
        val ccq = json.optString("_tCcq_", "taxi")
        return if (ccq == "gruz") parseTruckPrices(json, arguments) else parseTaxiPrices(json, arguments)
    }

    fun parseTaxiPrices(obj: JSONObject, arguments: Calculation): TariffPriceCalculator {
        // The order time is read in the time zone of the request's order calendar; a null result
        // or any thrown exception falls back to the current device time.
        val orderTime = try { (rulesOrDateParser as DateFormatter).parseCalendar(obj.optString("order_date_time"), arguments.orderCalendar.timeZone) ?: Calendar.getInstance() } catch (e: Exception) { Calendar.getInstance() }
        val map = HashMap<Int, ArrayList<TaximeterOrderInfo>>()
        // Each key of "prices" that parses as an integer is a class type, and its object becomes
        // one quote; non-numeric keys and non-object values are skipped. A missing "taxo_tarif"
        // throws JSONException out of the method. Bits 0 to 2 of taxo_tarif's "used" decide
        // whether taximeter pricing applies.
        obj.optJSONObject("prices")?.let { priceObj -> priceObj.keys()?.forEach { classKey -> classKey.toIntOrNull()?.let { classType -> priceObj.optJSONObject(classKey)?.let { p -> val promoDiscount = p.optInt("promo_discount_price", 0); val taxo = p.getJSONObject("taxo_tarif"); val taxoFlags = taxo.optLong("used", 0)
            p.optInt("is_minimalkas", 0)
            // The price kept, and the one fed to the discount calculator, is price minus
            // promo_discount_price, clamped at zero: 300 with promo 50 gives 250, and with promo
            // 350 gives 0. If any of bits 0 to 2 is set, a WaitingTariff is built from taxo_tarif.
            // The mode is BY_A whenever the request's taxoA is set, otherwise SIMPLE with those
            // bits and NONE without them.
            val taximeterInfo = TaximeterOrderInfo(
                classType, p.optString("hash"), maxOf(p.optInt("price", 0) - promoDiscount, 0),
                p.optInt("fake_price"), p.optInt("discount_proc_used", 0), p.optDouble("additional_proc", 0.0),
                p.toString(), p.optInt("is_k_hexo", 0), (paramsOrCalculator as DiscountCalculator).calculateDiscount(arguments, maxOf(p.optInt("price", 0) - promoDiscount, 0)),
                promoDiscount, p.optInt("oper_pay", 0), p.optDouble("hexo_proc_a_in", 1.0),
                p.optInt("is_driver_price", 0) == 1, p.optString("driver_price"), p.optString("k_jam", ""),
                NumberUtils.isBitSet(0, taxoFlags) || NumberUtils.isBitSet(1, taxoFlags) || NumberUtils.isBitSet(2, taxoFlags),
                if (arguments.taxoA) DiscountMode.BY_A else if (NumberUtils.isBitSet(0, taxoFlags) || NumberUtils.isBitSet(1, taxoFlags) || NumberUtils.isBitSet(2, taxoFlags)) DiscountMode.SIMPLE else DiscountMode.NONE,
                if (NumberUtils.isBitSet(0, taxoFlags) || NumberUtils.isBitSet(1, taxoFlags) || NumberUtils.isBitSet(2, taxoFlags)) taxo.let { tx -> WaitingTariff(classType, tx.optDouble("free_wait_min"), tx.optDouble("price_wait_min"), tx.optDouble("price_km"), tx.optDouble("price_min"), tx.optDouble("price"), tx.optString("fixed", "-1"), 0.0, 0.0) } else null
            ); map.getOrPut(classType) { arrayListOf() }.add(taximeterInfo) } } } }
        // The map is copied into a HashMap typed with QuoteBase lists; the timestamp is the moment
        // of parsing, not the order time.
        return TariffPriceCalculator(System.currentTimeMillis(), orderTime, VehicleKind.TAXI, arguments.serviceType, HashMap<Int, List<QuoteBase>>(map), parseRoute(obj, arguments), parseError(obj))
    }

    fun parseTruckPrices(obj: JSONObject, arguments: Calculation): TariffPriceCalculator {
        val orderTime = try { (rulesOrDateParser as DateFormatter).parseCalendar(obj.optString("order_date_time"), arguments.orderCalendar.timeZone) ?: Calendar.getInstance() } catch (e: Exception) { Calendar.getInstance() }
        // A missing porters object yields 0, and the count is applied to every truck tariff.
        val porters = obj.optJSONObject("porters")?.optInt("porters_count_requered") ?: 0
        val map = HashMap<Int, ArrayList<TruckTariff>>()
        // For trucks, each class key maps to an array of tariff objects, so one class can get
        // several tariffs; entries without a "client" array are skipped.
        obj.optJSONObject("prices")?.let { priceObj -> priceObj.keys()?.forEach { classKey -> classKey.toIntOrNull()?.let { classType -> priceObj.optJSONArray(classKey)?.let { arr -> for (i in 0 until arr.length()) { arr.optJSONObject(i)?.let { p ->
            val client = p.optJSONArray("client") ?: return@let; val root = p.optJSONArray("root")
            client.getInt(16)
            // Positional values from "client" use getInt, which throws JSONException on a missing
            // or non-numeric index. Values from the optional "root" array default to 0, or 1.0 at
            // index 11. Client index 15 is the price passed to the discount calculator.
            val truckTariff = TruckTariff(classType, p.optString("hash"), client.getInt(15), client.getInt(14), root?.optInt(9, 0) ?: 0, root?.optDouble(12, 0.0) ?: 0.0, p.toString(), root?.optInt(15, 0) ?: 0, (paramsOrCalculator as DiscountCalculator).calculateDiscount(arguments, client.getInt(15)), root?.optInt(7, 0) ?: 0, client.optInt(17, 0), root?.optDouble(11, 1.0) ?: 1.0, client.getInt(1), client.getInt(2), porters, client.getInt(6), client.getInt(4), root?.optInt(1) ?: 0).also { this.parseError(p) }
            map.getOrPut(classType) { arrayListOf() }.add(truckTariff) } } } } } }
        // Assembled the same way as the taxi result, but tagged TRUCK.
        return TariffPriceCalculator(System.currentTimeMillis(), orderTime, VehicleKind.TRUCK, arguments.serviceType, HashMap<Int, List<QuoteBase>>(map), parseRoute(obj, arguments), parseError(obj))
    }

    companion object {

        /**
         * Converts a geocoder Address into a GEOCODER-type entity, or returns null when it lacks
         * either coordinate or a non-empty street text.
         */
        @JvmStatic
        fun fromGeocoderAddress(address: Address, source: AddressSource, userLocation: GeoPoint2?): AddressEntity? {
            val lat = if (address.hasLatitude()) address.latitude else Double.NaN
            val lng = if (address.hasLongitude()) address.longitude else Double.NaN
            var streetHouse = address.thoroughfare
            // A house number is taken only alongside a thoroughfare, so when the first address
            // line stands in, no house is appended.
            val house = if (streetHouse != null) address.subThoroughfare else null
            if (streetHouse == null) streetHouse = address.getAddressLine(0)
            return if (!(lat.isNaN() || lng.isNaN() || streetHouse == null) && (0 < streetHouse.length)) {
                // The geocoded coordinates; a known user location gives the distance to them.
                val location = GeoPoint2(lat, lng)
                // Distance is the user-to-point distance in metres divided by 1000, so 2500 m
                // gives 2.5, or 0.0 without a user location. The house is passed to
                // StringFormatter.concat with a leading space only when non-empty. The city falls
                // back from locality to subAdminArea to an empty string.
                AddressEntity(userLocation?.let { (GeoUtils.distanceMetersRaw(it.latitude, it.longitude, location.latitude, location.longitude) / 1000.0) } ?: 0.0, location, AddressType.GEOCODER, "", AddressDetails("", "", "", "", "", StringFormatter.concat(streetHouse, if (house == null || house.length <= 0) "" else " $house"), address.locality ?: address.subAdminArea ?: ""), null, null, null, null, rate = 0, dbZone = null, source = source)
            } else { null }
        }

        /**
         * The route summary prefers "route_summary_jam" and falls back to "route_summary"; without
         * either, distance and time are 0.
         */
        @JvmStatic
        fun parseRoute(obj: JSONObject, arguments: Calculation): Route {
            val busesProtect = obj.optString("bridges_uses")
            val summary = obj.optJSONObject("route_summary_jam") ?: obj.optJSONObject("route_summary")
            val geometryString  = obj.optString("route_geometry")
            // Waypoints are the request points without the first and last: 4 points give indices 1
            // and 2, and 2 or fewer give none. total_time uses integer division by 60, so 150
            // gives 2. The bridges flag is true whenever "bridges_uses" is non-empty.
            return Route(GeoUtils.decodePolyline(geometryString), if (arguments.points.size > 2) arguments.points.subList(1, arguments.points.lastIndex) else emptyList(), summary?.optInt("total_distance") ?: 0, (summary?.optInt("total_time") ?: 0) / 60, 0 < busesProtect.length, busesProtect, obj.optInt("jam", 0) == 1)
        }
    }

    /**
     * Each response item with both lat and lng becomes an AddressEntity; items missing either are
     * dropped.
     */
    fun parseAddresses(obj: JSONObject, source: AddressSource, userLocation: GeoPoint2?): ArrayList<AddressEntity> {
        val userLanguage = (paramsOrCalculator as RequestsSpecificParamsBase).getPushConfigId()
        val extraUserLanguage = (rulesOrDateParser as AddressSearchRules).getExtraLanguage()
        val list = ArrayList<AddressEntity>()
        // An empty "zone" is stored as null on every entity.
        val jsonResponse = obj.optJSONArray("response"); val zone = obj.optString("zone").takeIf { it.isNotEmpty() }
        if (jsonResponse != null && jsonResponse.length() > 0) {
            for (i in StringFormatter.indices(jsonResponse, 0)) {
                // getJSONObject throws JSONException when an item is not an object, which ends the
                // whole parse.
                val item = jsonResponse.getJSONObject(i); val lat = item.optDouble("lat", Double.NaN); val lng = item.optDouble("lng", Double.NaN)
                if (!lat.isNaN() && !lng.isNaN()) {
                    val detailsList = ArrayList<AddressDetails>()
                    val langObject = item.optJSONObject("lang")
                    val paradLang = item.optJSONObject("parad")?.optJSONObject("lang")
                    val type = AddressType.fromItemType(item.optString("itemtype"))

                    // With a "lang" object, one AddressDetails is made per language. For a HIGHWAY
                    // item with an empty highway, the name moves into highway and name becomes
                    // empty. Parad prefers the non-empty name under parad.lang for the same
                    // language, else the item's own "parad". Without "lang", one entry with an
                    // empty language comes from top-level fields, and parad uses the first
                    // language under parad.lang.
                    if (langObject != null) { langObject.keys()?.forEach { lang -> langObject.optJSONObject(lang)?.let { langItem -> var highway = langItem.optString("highway"); var name = langItem.optString("name"); if (type == AddressType.HIGHWAY && highway.isEmpty()) { highway = name; name = "" }; val parad = paradLang?.optJSONObject(lang)?.optString("name")?.takeIf { it.isNotEmpty() } ?: langItem.optString("parad"); detailsList.add(AddressDetails(lang, highway, langItem.optString("house"), parad, langItem.optString("info"), name, langItem.optString("parent")))  } } }
                    else { var highway = item.optString("highway"); var name = item.optString("name"); if (type == AddressType.HIGHWAY && highway.isEmpty()) { highway = name; name = "" }; val paradLangJson = paradLang?.keys()?.takeIf { it.hasNext() }?.next(); val parad = paradLang?.optJSONObject(paradLangJson)?.optString("name")?.takeIf { it.isNotEmpty() } ?: item.optString("parad"); detailsList.add(AddressDetails("", highway, item.optString("house"), parad, item.optString("info"), name, item.optString("parent")))}

                    // A server "dist" wins; otherwise the distance comes from the user location in
                    // kilometres, or 0.0 without one.
                    val location = GeoPoint2(lat, lng); val distanceKm = item.optDouble("dist", Double.NaN).takeIf { !it.isNaN() } ?: (userLocation?.let { (GeoUtils.distanceMetersRaw(it.latitude, it.longitude, lat, lng) / 1000.0) } ?: 0.0)

                    // Primary details are the user language, then "en", then the first entry, then
                    // all-empty. Extra details are set only when an extra language is configured
                    // and present, otherwise null.
                    list.add(AddressEntity(distanceKm, location, type, item.optString("itemsubtype"), detailsList.firstOrNull { it.lang == userLanguage } ?: detailsList.firstOrNull { it.lang == "en" } ?: detailsList.firstOrNull() ?: AddressDetails("", "", "", "", "", "", ""), extraUserLanguage?.let { extraLang -> detailsList.firstOrNull { it.lang == extraLang } }, item.optString("id"), item.optString("user"), item.optString("idtype"), rate = item.optLong("rate", 0), dbZone = zone, source = source))
                }
            }
        }
        return list
    }

    /**
     * A non-success response or a null body gives an ERROR result carrying the response's error
     * and no addresses; otherwise status, error and SEARCH-tagged addresses come from the body.
     */
    fun parseSearchResponse(response: ApiResponse, userLocation: GeoPoint2?): AddressListResult {
        return ((response as? SuccessResponse)?.body as JSONObject?)?.let { AddressListResult(parseStatus(it), parseError(it), parseAddresses(it, AddressSource.SEARCH, userLocation)) } ?: AddressListResult(ResultStatus.ERROR, fromResponse(response), emptyList())
    }

    fun parseSuggestions(response: ApiResponse, query: String): SuggestionResult {
        // Falls back exactly as parseSearchResponse does.
        val jsonObject = (response as? SuccessResponse)?.body as JSONObject? ?: return SuggestionResult(ResultStatus.ERROR, fromResponse(response), emptyList())
        val list = ArrayList<LocationInfo>()
        jsonObject.optJSONArray("response")?.let { jsonArray -> val userLanguage = (paramsOrCalculator as RequestsSpecificParamsBase).getPushConfigId(); val extraUserLanguage = (rulesOrDateParser as AddressSearchRules).getExtraLanguage()
            // Only points whose "checked" is positive and that have both coordinates are kept. A
            // JSONException is printed and stops the loop, but points gathered so far stay.
            try { for (i in 0 until jsonArray.length()) { val point = jsonArray.getJSONObject(i); if (point.optInt("checked", 0) <= 0) continue
                val lat = point.optDouble("lat", Double.NaN); val lng = point.optDouble("lng", Double.NaN); if (lat.isNaN() || lng.isNaN()) continue
                val geoPoint = GeoPoint2(lat, lng); val localizedName = HashMap<String, LocalizedName>()
                // Without a "lang" object, the top-level name is stored under the empty language
                // key.
                point.optJSONObject("lang")?.let { langJson -> langJson.keys()?.forEach { key -> langJson.optJSONObject(key)?.let { l -> localizedName[key] = LocalizedName(key, l.optString("name")) } } } ?: localizedName.put("", LocalizedName("", point.optString("name")))
                // After the user language and "en", "any entry" comes from a HashMap, so which one
                // is picked has no fixed order.
                val primaryDetails = localizedName[userLanguage] ?: localizedName["en"] ?: localizedName.values.firstOrNull() ?: LocalizedName("", "")
                val extraDetails = extraUserLanguage?.let { localizedName[it] }
                list.add(LocationInfo(geoPoint, primaryDetails, extraDetails))
                } } catch (e: JSONException) { e.printStackTrace() } }
        return SuggestionResult(parseStatus(jsonObject), parseError(jsonObject), if (query.isNotEmpty()) list.filter { it.details.lang.contains(query) } else list)
    }
}
