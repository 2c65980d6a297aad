// Part of the stand-in for the app's backend (see StubServer.kt): the city, its settings, tariffs and options.
package server

import org.json.JSONArray
import org.json.JSONObject

class City(private val server: StubServer) {
    private val state get() = server.state

    fun cityJson(req: Req) = obj(
        "id" to state.cityId, "zone" to "z${state.cityId}", "name" to state.cityName,
        "center_lat" to state.center.lat, "center_lng" to state.center.lng, "radius_cash_km" to 75,
        "id_currency" to state.currencyId, "type" to req.service, "timezone" to "3", "img_group" to 1, "base_lang" to "en", "ap_time" to 10,
        "phones" to obj("operator" to "+70000000001", "okk" to "+70000000002", "bk" to "+70000000003", "sms_order" to "+0"),
        "map_tiles2" to "", "en_acc" to 1, "csb" to "",
    )

    private fun settings(req: Req): JSONObject {
        val a = server.auth.account(req)
        // A blocked account gets no settings: the loading shows the blocked notice.
        if (a != null && a.status == 1) return fail("user_blocked", "The account is blocked").put("user_status", a.status)
        return ok(
            "city" to cityJson(req),
            "cities_ids" to arr(listOf(obj(
                "id" to state.cityId, "name" to state.cityName, "type" to req.service, "use_in_selector" to 1,
                "lat" to state.center.lat, "lng" to state.center.lng, "id_currency" to state.currencyId,
                "timezone" to "3", "map_tiles2" to "", "pay_driver_on_cancel" to 0, "img_group" to 1,
            ))),
            "zones_map" to arr(listOf(obj("city" to state.cityId, "sort" to 1, "type" to req.service, "active" to 1,
                "lines" to obj("region" to Geo.polyline(state.zone))))),
            "currencies" to arr(listOf(obj("id" to state.currencyId, "icon" to "", "iso_name" to "RUB", "iso_code" to "643",
                "name" to "rouble", "c_code" to "₽", "precision" to 0))),
            "utc" to System.currentTimeMillis() / 1000,
            "user_id" to (a?.id ?: 0),
            "cards" to arr(a?.businessCards?.map { server.payments.businessCardJson(it) } ?: emptyList()),
            "array" to JSONArray(),
            "restricted_zones" to JSONArray(),
            "dsw" to "",
            "nearest_cars_radius_m" to 3000,
            "enbl_okk_chat" to 1, "enbl_driver_chat" to 1, "enbl_black_list" to 1, "enable_acceleration" to 1,
            "tip_amounts" to "50,100,200", "tips_disabled" to 0, "scores_disabled" to 0, "promotions_disabled" to 0,
            "is_order_editing_enabled" to 1, "adr_fulltext_search" to 1,
            "auction_orders_enabled" to if (a?.auction == true) 1 else 0,
        )
    }

    private fun optionsJson(req: Req) = arr(state.options.mapIndexed { i, (id, name) ->
        obj("id_option" to id, "city" to state.cityId, "name" to name, "description" to "$name on board", "price" to 50 * (i + 1),
            "order_by" to i, "added_min_in" to 0, "disabled_ta" to "", "enabled_ta" to "", "disable_opt" to "", "hidden" to 0, "disabled" to 0)
    })

    /** One car_classes row in the v6 layout the app's TariffParser reads (index = field). */
    private fun carClassRow(req: Req, t: IntArray): JSONArray {
        val row = arrayOfNulls<Any>(35)
        row[0] = 0; row[1] = t[0]
        for (i in 2..10) row[i] = 0
        row[11] = t[1]; row[12] = "+70000000001"; row[13] = ""; row[14] = t[0]; row[15] = t[0].toString(); row[16] = t[2]
        row[17] = t[0]; row[18] = t[0]; row[19] = t[4]; row[20] = t[1]; row[21] = t[2]; row[22] = t[3]; row[23] = 5
        row[24] = if (t[0] in state.courierTariffs) 40 else -1; row[25] = 0; row[26] = 4; row[27] = 0; row[28] = 1; row[29] = state.liftingTonnes[t[0]] ?: 0.0; row[30] = req.service
        row[31] = state.cityId; row[32] = 0; row[33] = state.requiredOptions[t[0]]?.joinToString(",") ?: ""; row[34] = 0
        return JSONArray(row.map { it ?: "" })
    }

    fun tariff(id: Int): IntArray = state.tariffs.firstOrNull { it.first[0] == id }?.first ?: state.tariffs[0].first

    fun commands(): Map<String, (Req) -> JSONObject> = mapOf(
        "get_settings" to ::settings,
        "get_cross_city_settings" to { req -> ok("cities" to arr(listOf(cityJson(req))), "options" to optionsJson(req)) },
        "get_gf_settings" to { req -> ok(
            "branches" to arr(listOf(obj("is_default" to 1, "city" to state.cityId,
                "rent_times" to arr(listOf(obj("car_class_ids" to arr(state.tariffs.map { it.first[0] }), "rent_times" to arr(listOf(60, 120, 180))))),
                "porters_price_min" to arr(listOf(obj("porters_count" to 1, "price_min" to 300), obj("porters_count" to 2, "price_min" to 550)))))),
            "app_config" to "", "options" to optionsJson(req),
        ) },
        "get_car_classes" to { req -> ok(
            "names" to arr(state.tariffs.map { obj("id" to it.first[0], "name" to it.second) }),
            "car_classes" to arr(state.tariffs.map { carClassRow(req, it.first) }),
            "ta_short_list" to state.tariffs.joinToString(",") { it.first[0].toString() },
            "references" to arr(state.references), "fastest_tariff_ids" to state.fastestTariffs.joinToString(","), "car_classes_v" to 1, "default_type_auto" to state.tariffs[0].first[0],
        ) },
        "get_options" to { req -> ok("options" to optionsJson(req), "options_b" to JSONArray()) },
        "get_promotion_details" to { req ->
            val p = state.sitePromotions.firstOrNull { it.slug == req.s("slug") }
            if (p == null) fail("promotion_not_found", "No such promotion") else ok("data" to obj(
                "slug" to p.slug, "title" to p.title, "subtitle" to p.subtitle, "company" to p.company,
                "dateStart" to p.dateStart, "dateEnd" to p.dateEnd,
                "description" to obj("blocks" to arr(p.paragraphs.map { obj("data" to obj("text" to it)) })),
            ))
        },
        "get_promotions" to { _ -> ok("data" to arr(state.sitePromotions.mapIndexed { i, p ->
            obj("slug" to p.slug, "title" to p.title, "subtitle" to p.subtitle, "order" to i) })) },
        "get_site_promotions" to { _ -> ok("data" to arr(state.sitePromotions.mapIndexed { i, p ->
            obj("id" to p.slug, "public" to 1, "title" to p.title, "entry" to p.subtitle, "image" to "${server.baseUrl}/web_ac/promotions/${p.slug}.png", "sort" to i, "link" to "${server.baseUrl}/promotions/${p.slug}") })) },
        "get_zones_cities" to { req ->
            val q = req.text("query").lowercase()
            ok("response" to arr(if (q.isEmpty() || state.cityName.lowercase().contains(q)) listOf(obj(
                "lang" to obj("en" to obj("name" to state.cityName, "parent" to "", "info" to "")),
                "lat" to state.center.lat, "lng" to state.center.lng, "zone" to "z${state.cityId}")) else emptyList()))
        },
    )
}
