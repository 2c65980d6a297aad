// Part of the stand-in for the app's backend (see StubServer.kt): prices, orders, their drivers and cars.
package server

import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.roundToInt
import kotlin.random.Random

class Orders(private val server: StubServer) {
    private val state get() = server.state

    /** When false, orders move on only through [step] (a test's own pace); the tick still moves free cars. */
    @Volatile var autoAdvance = true

    /** Seconds a new order waits for a driver, and a driver waits at the pickup. */
    var searchTicks = 2
    var boardTicks = 3

    fun order(id: Long): Order? = synchronized(state) { state.orders[id] }

    fun tick() = synchronized(state) {
        state.drivers.filter { it.orderId == 0L }.forEach { d ->
            d.moveTowards(Point(d.pos.lat + Random.nextDouble(-3e-4, 3e-4), d.pos.lng + Random.nextDouble(-3e-4, 3e-4)), 40.0)
        }
        if (autoAdvance) state.orders.values.filter { it.active }.forEach { advance(it) }
    }

    /** Moves an order one step on: driver found, on the way, arrived, client in the car, completed. */
    fun step(id: Long) = synchronized(state) { state.orders[id]?.let { advance(it) } }

    private fun advance(o: Order) {
        val was = o.stage
        o.ticks++
        val d = o.driver
        when (o.stage) {
            Codes.SELECTION_CAR -> if (o.ticks >= searchTicks) assign(o)
            Codes.ON_WAY -> if (d!!.moveTowards(o.pickup, 150.0)) { o.stage = Codes.DRIVER_ARRIVED; o.arrivedAt = System.currentTimeMillis(); o.ticks = 0 }
            Codes.DRIVER_ARRIVED -> if (o.ticks >= boardTicks) { o.stage = Codes.CLIENT_IN_CAR; o.status = Codes.EXECUTING }
            Codes.CLIENT_IN_CAR -> if (d!!.moveTowards(o.destination, 300.0)) complete(o)
        }
        if (o.stage != was) server.signals.orderChanged(o)
        if (was == Codes.ON_WAY || was == Codes.CLIENT_IN_CAR) server.signals.driverMoved(o)
    }

    private fun assign(o: Order) {
        val banned = state.accounts[o.phone]?.let { if (it.blacklistEnabled == 1) it.blacklist else null } ?: emptySet()
        val d = state.drivers.filter { it.orderId == 0L && it.id !in banned }.minByOrNull { Geo.metres(it.pos, o.pickup) } ?: return
        d.orderId = o.id
        o.driver = d
        o.stage = Codes.ON_WAY
        o.ticks = 0
    }

    private fun complete(o: Order) {
        o.status = Codes.COMPLETED
        o.stage = Codes.CAR_COMPLETED
        o.driver?.orderId = 0
        state.accounts[o.phone]?.let { a ->
            if (o.payment == PAY_ACCOUNT) a.balance -= o.price
            a.balanceHistory.add(obj("date" to o.date.substring(0, 10), "time" to o.date.substring(11), "order_a_in" to o.points[0].optString("a"),
                "order_a_in_house" to o.points[0].optString("h"), "balance" to a.balance, "balance_old" to a.balance + if (o.payment == PAY_ACCOUNT) o.price else 0,
                "currency" to state.currencyId))
        }
    }

    // ---- prices

    class Quote(val price: Int, val distanceM: Int, val seconds: Int, val discount: Int)

    fun quote(points: List<Point>, tariff: Int, promo: Promo?): Quote {
        val t = server.city.tariff(tariff)
        val metres = points.zipWithNext { a, b -> Geo.metres(a, b) * 1.3 }.sum()
        val seconds = (metres / 8.0).roundToInt()
        val full = maxOf(t[4], (t[1] + t[2] * metres / 1000 + t[3] * seconds / 60.0).roundToInt())
        val discount = if (promo != null) full * promo.discountProc / 100 else 0
        return Quote(full, metres.roundToInt(), seconds, discount)
    }

    private fun promoFor(req: Req): Promo? {
        val code = req.text("promo_code").uppercase()
        if (code.isEmpty()) return server.auth.account(req)?.promos?.firstOrNull { it.discountProc > 0 }
        return state.promoCatalogue.firstOrNull { it.code == code && it.discountProc > 0 }
    }

    /** The price request (its `type_query` is a number): a price per tariff for the route in `loc`. */
    fun price(req: Req): JSONObject {
        val points = req.all("loc").mapNotNull { l -> l.split(",").takeIf { it.size == 2 }?.let { Point(it[0].toDouble(), it[1].toDouble()) } }
        if (points.size < 1) return fail("no_route", "No route")
        if (!Geo.inside(points[0], state.zone)) return fail("out_of_zone", "The pickup is outside the service area")
        val route = if (points.size == 1) listOf(points[0], points[0]) else points
        val promo = promoFor(req)
        val prices = JSONObject()
        var q = quote(route, state.tariffs[0].first[0], promo)
        state.tariffs.forEach { (t, _) ->
            q = quote(route, t[0], promo)
            prices.put(t[0].toString(), obj(
                "price" to q.price, "promo_discount_price" to q.discount, "fake_price" to 0, "discount_proc_used" to (promo?.discountProc ?: 0),
                "additional_proc" to 0, "hash" to Geo.md5("${t[0]}:${q.price}:${req.all("loc")}"), "is_k_hexo" to 0, "oper_pay" to 0,
                "hexo_proc_a_in" to 1.0, "is_driver_price" to 0, "driver_price" to "", "k_jam" to "", "is_minimalkas" to if (q.price == t[4]) 1 else 0,
                "taxo_tarif" to obj("used" to 0, "free_wait_min" to 3, "price_wait_min" to 10, "price_km" to t[2], "price_min" to t[3], "price" to t[1], "fixed" to "-1"),
            ))
        }
        // The price's time is read in the zone of the order calendar the app sends (the device's), unlike order dates.
        val priceTime = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date())
        return ok("_tCcq_" to "taxi", "order_date_time" to priceTime, "prices" to prices,
            "route_summary" to obj("total_distance" to q.distanceM, "total_time" to q.seconds),
            "route_geometry" to Geo.polyline(route), "bridges_uses" to "", "jam" to 0)
    }

    // ---- orders

    private fun points(req: Req): MutableList<JSONObject>? = runCatching {
        val list = JSONArray(String(Base64.getMimeDecoder().decode(req.s("order_addresses_j")), Charsets.UTF_8))
        (0 until list.length()).map { list.getJSONObject(it) }.toMutableList()
    }.getOrNull()?.takeIf { it.isNotEmpty() }

    fun orderJson(o: Order): JSONObject {
        val d = o.driver
        var w2 = 0L
        if (o.rating > 0) w2 = w2 or (1L shl 6)
        if (o.cancelFee > 0) w2 = w2 or (1L shl 21)
        return obj(
            "i" to o.id, "c" to o.city, "ct" to o.service, "s" to o.status, "ed" to o.stage, "w" to 0, "w2" to w2, "d" to o.date, "ta" to o.tariff,
            "a" to arr(o.points.map { p -> obj("x" to p.opt("x"), "y" to p.opt("y"), "a" to p.optString("a"), "c" to p.optString("c"),
                "n" to p.optString("n"), "h" to p.optString("h"), "p" to p.optString("p")) }),
            "ci" to 0, "p" to o.price, "pb" to 0, "pp" to 0, "pps" to 0, "ppm" to 0, "te" to o.tip,
            "t" to o.payment, "tb" to -1, "ic" to o.cardId,
            "dr" to (d?.id?.toString() ?: "0"), "td" to (d?.tariff ?: 0), "am" to (d?.let { "${it.marka} ${it.model}" } ?: ""), "ac" to (d?.color ?: ""),
            "ai" to (d?.id?.toString() ?: ""), "ad" to (d?.marka ?: ""), "an" to (d?.number ?: ""),
            "o" to o.options, "gs" to 0, "gm" to 0, "gd" to 0, "gp" to 0, "cp" to "", "cn" to "", "tw" to 0, "inct" to 0, "u" to o.version,
        )
    }

    private fun addOrder(req: Req, a: Account): JSONObject {
        val pts = points(req) ?: return fail("no_address", "No address")
        val first = Point(pts[0].optDouble("x"), pts[0].optDouble("y"))
        if (!Geo.inside(first, state.zone)) return fail("out_of_zone", "The pickup is outside the service area")
        val rand = req.s("rand_id")
        state.orders.values.firstOrNull { it.phone == a.phone && rand.isNotEmpty() && it.note == "rand:$rand" }?.let { return created(it) }
        val o = Order(state.nextId(), a.phone, req.int("city", state.cityId), req.service, req.int("order_type_auto", state.tariffs[0].first[0]), pts)
        if (req.int("order_price_auction") > 0) return server.auction.add(req, a, pts, o.tariff, quote(pts.map { Point(it.optDouble("x"), it.optDouble("y")) }.let { if (it.size == 1) it + it else it }, o.tariff, null).price)
        fill(o, req)
        if (rand.isNotEmpty()) o.note = "rand:$rand"
        state.orders[o.id] = o
        return created(o)
    }

    private fun fill(o: Order, req: Req) {
        val promo = promoFor(req)
        val q = quote(o.points.map { Point(it.optDouble("x"), it.optDouble("y")) }.let { if (it.size == 1) it + it else it }, o.tariff, promo)
        o.price = req.int("order_c_auto", q.price - q.discount).takeIf { it > 0 } ?: (q.price - q.discount)
        o.distanceM = q.distanceM
        o.payment = req.int("order_payment_type", o.payment)
        o.cardId = req.s("order_bank_card_id", o.cardId)
        o.options = req.s("order_options", o.options)
    }

    private fun created(o: Order) = ok("order_id" to o.id, "_id" to o.id, "i" to o.id, "order" to orderJson(o), "order_created_at" to o.date)

    private fun owned(req: Req, body: (Account, Order) -> JSONObject): JSONObject = server.auth.signedIn(req) { a ->
        val o = state.orders[req.long("order_id", req.long("_id"))]
        // A shared trip's code opens its order to whoever follows the link.
        val shared = o != null && req.s("order_code").isNotEmpty() && state.tempCodes[req.s("order_code")] == o.id
        if (o == null || (o.phone != a.phone && !shared)) fail("order_not_found", "No such order") else body(a, o)
    }

    private fun userOrders(req: Req): JSONObject = server.auth.signedIn(req) { a ->
        val mine = state.orders.values.filter { it.phone == a.phone && !it.hidden }.sortedByDescending { it.id }
        // Following a shared trip: the order behind the code set_temp_code gave out.
        val code = req.s("order_code")
        if (code.isNotEmpty()) {
            val o = state.tempCodes[code]?.let { state.orders[it] } ?: return@signedIn fail("order_not_found", "No such order")
            return@signedIn ok(if (o.active) "ao" to arr(listOf(orderJson(o))) else "orders" to arr(listOf(orderJson(o))))
        }
        val one = req.long("order_id", -1)
        if (one > 0) {
            val o = mine.firstOrNull { it.id == one } ?: return@signedIn fail("order_not_found", "No such order")
            return@signedIn ok(if (o.active) "ao" to arr(listOf(orderJson(o))) else "orders" to arr(listOf(orderJson(o))))
        }
        val active = mine.filter { it.active }
        val past = mine.filter { !it.active }
        val from = req.int("s", 0)
        val count = req.int("f", 20).coerceAtLeast(1)
        val page = past.drop(from).take(count)
        val hash = Geo.md5(mine.joinToString { "${it.id}:${it.status}:${it.stage}:${it.driver?.id}" })
        JSONObject().put("status", if (from + count < past.size) 2 else 1).put("ao", arr(active.map(::orderJson)))
            .put("orders", arr(page.map(::orderJson))).put("cnt", past.size).put("cnt_opened", active.size).put("hash", hash)
    }

    /** car_position: where the order's car is and what stage it is at (CarPositionMapper reads these keys). */
    private fun carPosition(req: Req) = owned(req) { _, o ->
        val d = o.driver
        ok("order_id" to o.id, "s" to o.status, "car_status" to o.stage, "driver_id" to (d?.id ?: 0),
            "lat" to (d?.pos?.lat ?: 0.0), "lng" to (d?.pos?.lng ?: 0.0), "lat_prev" to (d?.prev?.lat ?: 0.0), "lng_prev" to (d?.prev?.lng ?: 0.0),
            "arrival_min" to (d?.let { kotlin.math.ceil(Geo.metres(it.pos, o.pickup) / 500).toInt() } ?: -1),
            "wait_min" to if (o.arrivedAt > 0) ((System.currentTimeMillis() - o.arrivedAt) / 60000).toInt() else 0,
            "free_wait_min" to 3, "paid_waiting_start" to if (o.arrivedAt > 0) (o.arrivedAt / 1000 + 180) else 0,
            "a" to orderJson(o).getJSONArray("a"), "order" to orderJson(o))
    }

    private fun cancel(o: Order, fee: Int) {
        o.status = Codes.CANCELED
        o.cancelFee = fee
        o.driver?.orderId = 0
        server.signals.orderChanged(o)
    }

    private fun fee(o: Order) = if (o.stage == Codes.DRIVER_ARRIVED) 100 else 0

    private fun driverJson(d: Driver) = obj("id" to d.id, "driver_price" to 0, "auto_type" to d.tariff, "name" to d.name, "family" to d.family,
        "sec_fam" to d.secFam, "rating" to d.rating, "c_rating" to d.ratingCount, "auto_marka" to d.marka, "auto_model" to d.model,
        "auto_color" to d.color, "auto_number" to d.number, "x" to d.pos.lat, "y" to d.pos.lng, "c_ok" to 1)

    /** One `nearest_cars` item (get_nearest_cars, get_driver_position). */
    private fun nearestCarJson(d: Driver) = obj("lat" to d.pos.lat, "lng" to d.pos.lng, "lat_prev" to d.prev.lat, "lng_prev" to d.prev.lng,
        "dml" to 0, "take" to 0, "auto_city" to state.cityId, "id_type_auto" to d.tariff, "id_driver" to d.id,
        "is_free" to if (d.orderId == 0L) 1 else 0, "opt" to "", "terminal" to 1)

    /** get_eta_one_to_many: from the first `loc` to each later one (loc_id = its index), metres and seconds at 30 km/h. */
    private fun etaOneToMany(req: Req): JSONObject {
        val points = req.all("loc").mapNotNull { l -> l.split(",").takeIf { it.size == 2 }?.let { Point(it[0].toDouble(), it[1].toDouble()) } }
        if (points.size < 2) return fail("no_location", "No route points")
        return ok("obj" to obj("status" to 1, "distances" to arr(points.drop(1).mapIndexed { i, p ->
            val metres = Geo.metres(points[0], p)
            obj("loc_id" to i + 1, "distance" to metres.roundToInt(), "time" to (metres * 60 / 500).roundToInt())
        })))
    }

    fun commands(): Map<String, (Req) -> JSONObject> = mapOf(
        "add_order" to { req -> server.auth.signedIn(req) { a -> addOrder(req, a) } },
        "edit_user_order" to { req -> owned(req) { _, o -> if (!o.active) fail("order_closed", "The order is closed") else { points(req)?.let { p -> o.points.clear(); o.points.addAll(p) }; fill(o, req); ok() } } },
        "get_user_orders_3" to ::userOrders,
        "car_position" to ::carPosition,
        "get_driver_position" to { req -> ok("nearest_cars" to arr(state.drivers.filter { it.id.toString() == req.s("driver_id") }.map(::nearestCarJson))) },
        "get_eta_one_to_many" to ::etaOneToMany,
        "get_order_rating" to { req -> owned(req) { _, o ->
            ok("order_rating" to o.rating, "order_rating_note" to o.ratingNote, "answers" to JSONArray())
        } },
        "set_order_rating" to { req -> owned(req) { _, o -> o.rating = req.int("order_rating"); req.str("order_rating_note")?.let { o.ratingNote = req.text("order_rating_note") }; ok() } },
        "get_rating_questions" to { _ -> ok("questions" to arr(listOf("Clean car", "Polite driver").mapIndexed { i, q -> obj("question_id" to "${i + 1}", "type_id" to 1, "sort_num" to i, "question" to q) })) },
        "set_gps_tracking" to { req -> owned(req) { _, o -> o.gps = req.int("gps"); ok() } },
        "get_driver_info" to { req ->
            val d = state.drivers.firstOrNull { it.id == req.long("driver_id") }
            if (d == null) fail("driver_not_found", "No such driver") else ok(
                "driver_info" to obj("driver_id" to d.id, "type_driver" to d.tariff, "auto_city" to state.cityId, "driver_name" to d.name, "driver_family" to d.family,
                    "driver_sec_fam" to d.secFam, "driver_hobby" to "", "driver_rating" to d.rating, "driver_rating_count" to d.ratingCount,
                    "auto_partner" to 0, "auto_charger" to 0, "auto_terminal" to 1, "deaf_mute" to 0),
                "auto_info" to obj("auto_color" to d.color, "auto_marka" to d.marka, "auto_model" to d.model, "auto_number" to d.number, "auto_wifi" to 0, "type_auto_id" to d.tariff))
        },
        "pre_order_cancel" to { req -> owned(req) { _, o ->
            val fee = fee(o)
            JSONObject().put("status", if (fee > 0) 3 else 1).put("c_fee", fee)
                .put("cancellation_reasons", arr(state.cancelReasons.map { (id, n) -> obj("id" to id, "n" to n, "img" to "", "opt" to 0) }))
        } },
        "order_cancel" to { req -> owned(req) { _, o ->
            if (!o.active) fail("order_closed", "The order is closed") else { cancel(o, fee(o)); ok("init_order_c_auto" to o.price, "init_order_c_auto_b" to 0, "order_created_at" to o.date, "c_fee" to o.cancelFee) }
        } },
        "order_cancel_reason" to { req -> owned(req) { _, o -> o.cancelReason = req.int("cancel_reason_id"); ok("orders" to arr(listOf(orderJson(o)))) } },
        "hide_history_order" to { req -> owned(req) { _, o -> o.hidden = true; ok() } },
        "client_notified" to { req -> owned(req) { _, _ -> ok() } },
        "get_tea" to { req -> owned(req) { _, o -> ok("order_tea" to o.tip) } },
        "set_tea" to { req -> owned(req) { _, o -> o.tip = req.int("order_tea"); ok("order_tea" to o.tip) } },
        "get_order_ofd_ticket" to { req -> owned(req) { _, o -> ok("url" to "${server.baseUrl}/ticket/${o.id}") } },
        "get_payment_cdi" to { req -> owned(req) { _, o -> ok("id_card" to o.cardId) } },
        "get_driver_pasp_data_app" to { req -> owned(req) { _, o ->
            val d = o.driver ?: return@owned fail("driver_not_found", "No driver yet")
            ok("array" to arr(listOf(obj("NAME" to d.name, "FAMILY" to d.family, "SEC_FAM" to d.secFam))), "obj" to obj("birthday" to "", "placeofbir" to "", "passport" to JSONObject()))
        } },
        "set_temp_code" to { req -> owned(req) { _, o ->
            val code = (1000 + Random.nextInt(9000)).toString()
            state.tempCodes[code] = o.id
            ok("code" to code)
        } },
        "get_user_order_parkings" to { req -> owned(req) { _, _ -> ok("parking_types" to JSONArray(), "parkings_for_order" to JSONArray()) } },
        "set_asterisk_call_type" to { req -> ok("d_p" to (state.orders[req.long("asterisk_call_order_id")]?.driver?.let { "+7000000${it.id}" } ?: "")) },
        "get_acceleration" to { req -> owned(req) { _, o ->
            val near = state.drivers.filter { it.orderId == 0L }.sortedBy { Geo.metres(it.pos, o.pickup) }.take(3)
            ok("obj" to obj("drivers" to arr(near.map { driverJson(it).put("driver_price", o.price + 50) })), "c_incr_2_0" to 0)
        } },
        "set_acceleration" to { req -> owned(req) { _, o -> o.price += req.int("c_incr"); ok() } },
        "accept_acceleration" to { req -> owned(req) { _, o ->
            val d = state.drivers.firstOrNull { it.id == req.long("driver_id") && it.orderId == 0L } ?: return@owned fail("driver_not_found", "The driver is busy")
            o.driver?.orderId = 0; d.orderId = o.id; o.driver = d; o.stage = Codes.ON_WAY; o.ticks = 0; server.signals.orderChanged(o); ok()
        } },
        "add_cancel_to_ordering" to { req -> ok("_id" to req.long("_id").takeIf { it > 0 }.let { it ?: state.nextId() }) },
        "add_order_consultation" to { _ -> ok("id" to state.nextId()) },
        "add_lead_A" to { _ -> ok() },
        "get_nearest_cars" to { req ->
            val here = Point(req.double("lat"), req.double("lng"))
            val radius = req.double("radius", 3000.0).let { if (it <= 0) 3000.0 else it }
            val near = state.drivers.filter { Geo.metres(it.pos, here) <= radius }
            ok("nearest_cars" to arr(near.map(::nearestCarJson)),
                "free_cars" to JSONArray(),
                "in_time" to arr(state.tariffs.map { (t, _) ->
                    val best = near.filter { it.orderId == 0L && it.tariff >= t[0] }.minOfOrNull { Geo.metres(it.pos, here) }
                    obj("i" to t[0], "t" to (best?.let { (it / 300).roundToInt() + 1 } ?: -1), "p" to near.count { it.tariff >= t[0] })
                }),
                "utc" to System.currentTimeMillis() / 1000)
        },
    )

    companion object {
        /** order_payment_type of a payment from the account balance. */
        const val PAY_ACCOUNT = 2
    }
}
