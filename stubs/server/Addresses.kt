// Part of the stand-in for the app's backend (see StubServer.kt): address search and reverse
// geocoding over the stand-in's own address list, favourite addresses and trips, driver blacklist.
package server

import org.json.JSONObject

class Addresses(private val server: StubServer) {
    private val state get() = server.state

    private fun signedIn(req: Req, body: (Account) -> JSONObject) = server.auth.signedIn(req, body)

    /** One `response` item the app's GeocodeClient.parseAddresses reads. */
    private fun placeJson(p: Place, from: Point?, lang: String) = obj(
        "lat" to p.lat, "lng" to p.lng, "itemtype" to if (p.house.isEmpty()) "highway" else "house", "itemsubtype" to "",
        "id" to p.id.toString(), "user" to "0", "idtype" to "building", "rate" to 0,
        "dist" to (from?.let { Geo.metres(it, Point(p.lat, p.lng)) / 1000.0 } ?: 0.0),
        "lang" to obj(lang.ifEmpty { "en" } to obj("highway" to p.street, "name" to "", "house" to p.house, "parad" to "", "info" to "", "parent" to state.cityName)),
    )

    private fun from(req: Req): Point? = req.str("lat")?.let { Point(req.double("lat"), req.double("lng")) }

    private fun search(req: Req): JSONObject {
        val words = req.text("query").lowercase().split(Regex("[\\s,]+")).filter { it.isNotBlank() }
        val here = from(req)
        val found = state.places.filter { p -> words.isNotEmpty() && words.all { w -> p.text.lowercase().contains(w) } }
            .sortedBy { p -> here?.let { Geo.metres(it, Point(p.lat, p.lng)) } ?: 0.0 }
        return ok("response" to arr(found.map { placeJson(it, here, req.s("lang")) }), "zone" to "z${state.cityId}")
    }

    private fun closest(req: Req): JSONObject {
        val here = from(req) ?: return fail("no_location", "No location")
        val radius = req.double("radius", 500.0).let { if (it <= 0) 500.0 else it }
        val limit = req.int("limit", 1).coerceAtLeast(1)
        val found = state.places.map { it to Geo.metres(here, Point(it.lat, it.lng)) }.filter { it.second <= radius }.sortedBy { it.second }.take(limit)
        val inZone = Geo.inside(here, state.zone)
        return ok("response" to arr(found.map { placeJson(it.first, here, req.s("lang")) }), "zone" to if (inZone) "z${state.cityId}" else "",
            "in_water" to 0, "coast_lat" to here.lat, "coast_lng" to here.lng)
    }

    private fun favouriteJson(id: Long, j: JSONObject) = obj("i" to id, "tt" to j.optString("tt"), "x" to j.opt("x"), "y" to j.opt("y"), "a" to j.optString("a"),
        "h" to j.optString("h"), "p" to j.optString("p"), "c" to j.optString("c"), "n" to j.optString("n"), "t" to j.optInt("t"))

    fun commands(): Map<String, (Req) -> JSONObject> = mapOf(
        "search_query" to ::search,
        "search_objects" to ::search,
        "closest_address" to ::closest,
        "search_buildings" to { req -> ok("response" to arr(state.places.filter { it.house.isNotEmpty() && it.id.toString() == req.s("hwid") }.map { placeJson(it, null, req.s("lang")) })) },
        "search_building_enters" to { _ -> ok("response" to arr(emptyList())) },
        "set_address_info" to { req ->
            if (req.str("lat") == null || req.str("lng") == null) fail("no_location", "No location") else {
                state.addressInfos.add(obj("lat" to req.double("lat"), "lng" to req.double("lng"), "house" to req.text("house"),
                    "itemtype" to req.s("itemtype"), "parent" to req.text("parent")))
                ok()
            }
        },
        "set_user_address" to { req -> signedIn(req) { a ->
            val title = req.text("title")
            if (title.isEmpty() || req.str("lat") == null) return@signedIn fail("wrong_address", "Enter a name and an address")
            val id = req.long("id").takeIf { it > 0 && a.addresses.containsKey(it) } ?: state.nextId()
            a.addresses[id] = obj("tt" to title, "x" to req.double("lat"), "y" to req.double("lng"), "a" to req.text("address"),
                "h" to req.text("house"), "p" to req.text("paradnaja"), "c" to req.text("city_"), "n" to req.text("note"), "t" to req.int("t"))
            ok("n_id" to id)
        } },
        "get_user_address" to { req -> signedIn(req) { a -> ok("array" to arr(a.addresses.map { (id, j) -> favouriteJson(id, j) })) } },
        "del_user_address" to { req -> signedIn(req) { a -> if (a.addresses.remove(req.long("id")) != null) ok() else fail("address_not_found", "No such address") } },
        "set_user_trip" to { req -> signedIn(req) { a ->
            if (req.s("order_addresses_j").isEmpty()) return@signedIn fail("no_address", "No address")
            val id = req.long("_id").takeIf { it > 0 && a.trips.containsKey(it) } ?: state.nextId()
            val trip = JSONObject().put("_id", id)
            listOf("order_addresses_j", "order_type_auto_id", "order_time", "order_board_note", "order_note", "contact_user_phone", "contact_user_name",
                "order_payment_type", "order_bank_card_id", "order_company_id", "order_options", "order_porters_tp", "order_porters_cnt", "order_rent_time")
                .forEach { k -> trip.put(k, if (k.endsWith("note") || k.startsWith("contact")) req.text(k) else req.s(k)) }
            a.trips[id] = trip
            ok("_id" to id)
        } },
        "get_user_trips" to { req -> signedIn(req) { a -> ok("array" to arr(a.trips.values)) } },
        "del_user_trip" to { req -> signedIn(req) { a -> if (a.trips.remove(req.long("_id")) != null) ok() else fail("trip_not_found", "No such trip") } },
        "add_user_driver_bl" to { req -> signedIn(req) { a ->
            val id = req.long("driver_id")
            if (state.drivers.none { it.id == id }) return@signedIn fail("driver_not_found", "No such driver")
            if (req.int("type") == 1) a.blacklist.remove(id) else a.blacklist.add(id)
            ok()
        } },
        "get_user_driver_bl" to { req -> signedIn(req) { a ->
            ok("array" to arr(a.blacklist.mapNotNull { id -> state.drivers.firstOrNull { it.id == id } }.map { obj("id" to it.id, "n" to it.name, "f" to it.family, "s" to it.secFam) }),
                "en" to a.blacklistEnabled)
        } },
        "set_user_driver_bl" to { req -> signedIn(req) { a -> a.blacklistEnabled = req.int("en"); ok() } },
    )
}
