// Part of the stand-in for the app's backend (see StubServer.kt): auction orders, where the client names a price
// and drivers answer with their offers (API.md 3.4, the reply keys ResponseMapper4's mapOrders reads).
package server

import org.json.JSONObject

/** The auction states the app reads as `status` (its AuctionState codes). */
object AuctionCodes {
    const val ACCEPTED = 1
    const val PROCESS_PAYMENT = 2
    const val ORDERING = 3
    const val SUCCESS = 4
    const val CANCELED_BY_CLIENT = 5
    const val EXPIRED = 6
}

/** A driver's answer to an auction order: his price. */
class Offer(val driver: Driver, var price: Int)

class AuctionOrder(val id: String, val phone: String, val city: Int, val tariff: Int, val points: List<JSONObject>, var price: Int, val basePrice: Int) {
    var status = AuctionCodes.ACCEPTED
    /** `v_by_cl`: the client has seen how it ended (set_auction_order_viewed). */
    var viewed = false
    var payment = 0
    var cardId = ""
    var transactionId = ""
    /** The order the auction became (`o_id`), 0 while none. */
    var orderId = 0L
    var endPrice = 0
    val offers = ArrayList<Offer>()
    val date = Geo.now()
}

class Auction(private val server: StubServer) {
    private val state get() = server.state

    /** add_order with `order_price_auction`: the order goes to auction at the client's price, nothing is ordered yet. */
    fun add(req: Req, a: Account, points: List<JSONObject>, tariff: Int, basePrice: Int): JSONObject {
        val o = AuctionOrder(state.nextId().toString(), a.phone, req.int("city", state.cityId), tariff, points, req.int("order_price_auction"), basePrice)
        o.payment = req.int("order_payment_type")
        o.cardId = req.s("order_bank_card_id")
        state.auctionOrders[o.id] = o
        return ok("_id" to o.id, "order_id" to 0)
    }

    /** A driver of the order's tariff (or any free one) offers [price]. */
    fun offer(id: String, price: Int): Offer? = synchronized(state) {
        val o = state.auctionOrders[id] ?: return null
        val d = state.drivers.firstOrNull { it.orderId == 0L && o.offers.none { f -> f.driver == it } } ?: return null
        Offer(d, price).also { o.offers.add(it); server.signals.auctionChanged(o) }
    }

    fun json(o: AuctionOrder) = obj(
        "_id" to o.id, "status" to o.status, "city" to o.city, "ttl" to 180, "price" to o.price, "type_auto" to o.tariff,
        "v_by_cl" to if (o.viewed) 1 else 0, "date_add_local" to o.date, "type_money" to o.payment,
        "payment" to obj("card_id" to o.cardId, "transaction_id" to o.transactionId), "o_id" to o.orderId,
        "end_price" to o.endPrice, "base_price" to o.basePrice, "count_drivers" to state.drivers.count { it.orderId == 0L },
        "addresses" to arr(o.points.map { p -> obj("x" to p.opt("x"), "y" to p.opt("y"), "a" to p.optString("a"), "a_city" to p.optString("c"),
            "a_house" to p.optString("h"), "a_p" to p.optString("p"), "a_note" to p.optString("n")) }),
        "drivers" to arr(o.offers.map { f -> val d = f.driver
            obj("id" to d.id, "driver_price" to f.price, "auto_type" to d.tariff, "name" to d.name, "family" to d.family, "sec_fam" to d.secFam,
                "rating" to d.rating, "c_rating" to d.ratingCount, "auto_marka" to d.marka, "auto_model" to d.model, "auto_color" to d.color,
                "auto_number" to d.number, "dist" to Geo.metres(d.pos, Point(o.points[0].optDouble("x"), o.points[0].optDouble("y"))).toInt(), "time" to 5) }),
    )

    /** Runs [body] for the signed-in account's auction order `_id`. */
    private fun owned(req: Req, body: (AuctionOrder) -> JSONObject): JSONObject = server.auth.signedIn(req) { a ->
        val o = state.auctionOrders[req.s("_id")]
        if (o == null || o.phone != a.phone) fail("order_not_found", "No such auction order") else body(o)
    }

    /** The status replies' `auction_sts`: 1 done, 3 the driver is busy, 0 refused. */
    private fun sts(code: Int) = ok("auction_sts" to code)

    private fun open(o: AuctionOrder) = o.status == AuctionCodes.ACCEPTED

    fun commands(): Map<String, (Req) -> JSONObject> = mapOf(
        "get_user_auction_orders" to { req -> server.auth.signedIn(req) { a ->
            ok("array" to arr(state.auctionOrders.values.filter { it.phone == a.phone && !it.viewed }.map(::json)))
        } },
        "cancel_auction_order" to { req -> owned(req) { o -> if (!open(o)) sts(0) else { o.status = AuctionCodes.CANCELED_BY_CLIENT; sts(1) } } },
        "change_price_auction_order" to { req -> owned(req) { o -> if (!open(o)) sts(0) else { o.price = req.int("price", o.price); sts(1) } } },
        // The client takes a driver's offer: the auction becomes an order that driver drives, at his price.
        "try_get_auction_order" to { req -> owned(req) { o ->
            val f = o.offers.firstOrNull { it.driver.id.toString() == req.s("id_driver") }
            when {
                !open(o) || f == null -> sts(0)
                f.driver.orderId != 0L -> sts(3)
                else -> {
                    val order = Order(state.nextId(), o.phone, o.city, "taxi", o.tariff, o.points.toMutableList())
                    order.price = req.int("price", f.price); order.payment = o.payment; order.cardId = o.cardId
                    order.driver = f.driver; f.driver.orderId = order.id; order.stage = Codes.ON_WAY
                    state.orders[order.id] = order
                    o.orderId = order.id; o.endPrice = order.price; o.status = AuctionCodes.SUCCESS
                    sts(1)
                }
            }
        } },
        "set_auction_order_payment_done" to { req -> owned(req) { o -> o.cardId = req.s("card_id"); o.transactionId = req.s("transaction_id"); sts(1) } },
        "set_auction_order_viewed" to { req -> server.auth.signedIn(req) { a ->
            req.s("_ids").split(",").mapNotNull { state.auctionOrders[it] }.filter { it.phone == a.phone }.forEach { it.viewed = true }
            ok()
        } },
    )
}
