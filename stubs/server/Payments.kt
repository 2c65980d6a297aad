// Part of the stand-in for the app's backend (see StubServer.kt): bank cards, holds, balance,
// business and family accounts, promo codes.
package server

import org.json.JSONArray
import org.json.JSONObject

class Payments(private val server: StubServer) {
    private val state get() = server.state

    /** A hold on a card: trans_id → card, amount, and the order it pays once set_order ties them. */
    class Hold(val id: Long, val phone: String, val cardId: String, var amount: Int, var orderId: Long = 0, var paid: Boolean = false, var released: Boolean = false)

    val holds = LinkedHashMap<Long, Hold>()

    /** Card-adding pages handed out by `add`: token → phone. Opening the page adds the card. */
    private val cardForms = HashMap<String, String>()

    private fun signedIn(req: Req, body: (Account) -> JSONObject) = server.auth.signedIn(req, body)

    private fun cardAddUrl(a: Account): JSONObject {
        val token = Geo.md5(a.phone + state.nextId())
        cardForms[token] = a.phone
        return ok("url" to "${server.baseUrl}/card_form/$token")
    }

    /** GET /card_form/<token>: the payment page; visiting it adds a test card to the account. */
    fun cardPage(path: String): ByteArray? = synchronized(state) {
        val phone = cardForms.remove(path.substringAfterLast('/')) ?: return null
        val a = state.accounts[phone] ?: return null
        val n = a.cards.size + 1
        a.cards.add(Card("card${state.nextId()}", "411111******11${10 + n}", "CARD HOLDER", 12, 30))
        // The status the app's page watcher (AddBankCardChromeClient) reads from the page's HTML.
        "<html><body>Card added {\"status_msg\":\"DONE\"}</body></html>".toByteArray()
    }

    private fun cards(req: Req) = signedIn(req) { a ->
        ok("array" to arr(a.cards.map { obj("CardId" to it.id, "CardName" to it.name, "CardHolder" to it.holder, "ExpMonth" to it.expMonth, "ExpYear" to it.expYear) }),
            "google_gateways" to JSONArray(), "service" to req.service)
    }

    private fun block(req: Req) = signedIn(req) { a ->
        val id = req.s("card_id")
        if (a.cards.none { it.id == id }) return@signedIn fail("card_not_found", "No such card")
        val h = Hold(state.nextId(), a.phone, id, req.int("order_price"))
        holds[h.id] = h
        ok("trans_id" to h.id.toString())
    }

    private fun blockChange(req: Req) = signedIn(req) { a ->
        val h = holds.values.lastOrNull { it.phone == a.phone && it.orderId == req.long("order_id") && !it.released }
            ?: return@signedIn fail("trans_not_found", "No hold for this order")
        h.amount = req.int("order_price", h.amount)
        ok("trans_id" to h.id.toString())
    }

    private fun payOne(req: Req) = signedIn(req) { a ->
        val o = state.orders[req.long("order_id")] ?: return@signedIn fail("order_not_found", "No such order")
        val card = holds[req.long("req_trans_id")]?.cardId ?: a.cards.firstOrNull()?.id ?: return@signedIn fail("card_not_found", "No card")
        val h = Hold(state.nextId(), a.phone, card, req.int("order_price", o.price), o.id, paid = true)
        holds[h.id] = h
        ok("trans_id" to h.id.toString())
    }

    private fun setOrder(req: Req) = signedIn(req) { a ->
        val h = holds[req.long("trans_id")]?.takeIf { it.phone == a.phone } ?: return@signedIn fail("trans_not_found", "No such transaction")
        val o = state.orders[req.long("order_id")]?.takeIf { it.phone == a.phone } ?: return@signedIn fail("order_not_found", "No such order")
        h.orderId = o.id
        o.cardId = h.cardId
        ok("trans_id" to h.id.toString())
    }

    private fun unblock(req: Req) = signedIn(req) { a ->
        holds[req.long("trans_id")]?.takeIf { it.phone == a.phone }?.released = true
        ok()
    }

    fun businessCardJson(c: BusinessCard) = obj("card_id" to c.id, "type_card" to c.type, "card_name" to c.name, "company_id" to c.companyId,
        "company_name" to c.company, "company_inn" to c.inn, "allowed_cities" to state.cityId.toString(), "allowed_cities_types" to "",
        "card_discount" to 0, "company_overdraft" to 0, "company_balance" to c.balance, "upper_price_percent" to 0, "card_word" to c.word,
        "delete_warning" to "", "not_use_zones" to 0, "only_fixed_price" to 0, "card_opt" to 0)

    private fun promoJson(p: Promo) = obj("_id" to p.id, "seria" to p.code.take(2), "number" to p.code, "name" to p.name, "type" to if (p.accountBonus > 0) 2 else 1,
        "discount_proc" to p.discountProc, "price_type" to 0, "valid_from" to "2020-01-01", "valid_to" to p.validTo, "valid_from_time" to "00:00",
        "valid_to_time" to "23:59", "a_in" to JSONArray(), "a_out" to JSONArray(), "allowed_types_auto" to JSONArray(), "allowed_types_money" to JSONArray(),
        "allowed_cities" to arr(listOf(obj("id" to state.cityId))), "allowed_cities_types" to JSONArray(), "discount_options" to JSONArray(),
        "is_active" to 1, "min_allowed_porters_cnt" to 0, "min_order_sum" to p.minOrderSum)

    private fun addPromo(req: Req) = signedIn(req) { a ->
        val code = req.text("promo_code").trim().uppercase()
        val p = state.promoCatalogue.firstOrNull { it.code == code }
            ?: return@signedIn fail("promo_not_found", "Unknown promo code").put("promo_error_code", 1).put("promo_error", "Unknown promo code")
        if (a.promos.any { it.id == p.id }) return@signedIn fail("promo_used", "The promo code is already added").put("promo_error_code", 2).put("promo_error", "Already added")
        a.promos.add(p)
        if (p.accountBonus > 0) a.balance += p.accountBonus
        ok("type" to if (p.accountBonus > 0) 2 else 1, "promo_code_name" to p.name, "added_to_account" to if (p.accountBonus > 0) 1 else 0)
    }

    fun commands(): Map<String, (Req) -> JSONObject> = mapOf(
        "add" to { req -> signedIn(req, ::cardAddUrl) },
        "payture_add" to { req -> signedIn(req, ::cardAddUrl) },
        "getlist" to ::cards,
        "sberbank_getlist" to ::cards,
        "remove" to { req -> signedIn(req) { a -> if (a.cards.removeIf { it.id == req.s("card_id") }) ok() else fail("card_not_found", "No such card") } },
        "block_one" to ::block, "sberbank_block_one" to ::block,
        "block_change" to ::blockChange, "sberbank_block_change" to ::blockChange,
        "pay_one" to ::payOne, "sberbank_pay_one" to ::payOne,
        "set_order" to ::setOrder, "google_set_order" to ::setOrder, "sberbank_set_order" to ::setOrder,
        "payture_set_order" to ::setOrder, "payture_google_set_order" to ::setOrder,
        "unblock_all" to ::unblock, "sberbank_unblock_all" to ::unblock,
        "refill_balance" to { req -> signedIn(req) { a ->
            if (req.int("by_url") == 1) return@signedIn cardAddUrl(a)
            if (a.cards.none { it.id == req.s("card_id") }) return@signedIn fail("card_not_found", "No such card")
            val old = a.balance
            a.balance += req.int("order_price")
            a.balanceHistory.add(obj("date" to Geo.now().substring(0, 10), "time" to Geo.now().substring(11), "order_a_in" to "", "order_a_in_house" to "",
                "balance" to a.balance, "balance_old" to old, "currency" to state.currencyId))
            ok()
        } },
        "get_client_balance" to { req -> signedIn(req) { a -> ok("balances" to obj(state.currencyId.toString() to a.balance)) } },
        "get_user_balance_h" to { req -> signedIn(req) { a ->
            val from = req.s("date_from"); val to = req.s("date_to")
            ok("array" to arr(a.balanceHistory.filter { h -> (from.isEmpty() || h.getString("date") >= from.take(10)) && (to.isEmpty() || h.getString("date") <= to.take(10)) }))
        } },
        "add_bk_user" to { req -> signedIn(req) { a ->
            val name = req.text("card_name")
            if (name.isEmpty()) return@signedIn fail("wrong_card", "Enter the card name")
            val c = BusinessCard(state.nextId(), state.nextId(), name, req.s("card_word"), req.text("company_name"), req.text("company_inn"), 10000)
            a.businessCards.add(c)
            ok("company_id" to c.companyId, "card_id" to c.id)
        } },
        "del_bk_user" to { req -> signedIn(req) { a -> if (a.businessCards.removeIf { it.id == req.long("card_id") }) ok() else fail("card_not_found", "No such card") } },
        "get_bk_list" to { req -> signedIn(req) { a -> ok("cards" to arr(a.businessCards.map(::businessCardJson))) } },
        "auth_bk_user" to { req -> signedIn(req) { a ->
            // The app sends the MD5 of the code word it holds, which is the card_word that get_bk_list gave it.
            val c = a.businessCards.firstOrNull { it.name == req.text("card_name") && req.s("card_word").let { w -> it.word == w || Geo.md5(it.word).equals(w, true) } }
                ?: return@signedIn fail("wrong_card", "Wrong card name or password")
            ok("company_balance" to c.balance, "limit_day" to 0, "limit_month" to 0, "curr_day" to 0, "curr_month" to 0,
                "allowed_types_auto" to state.tariffs.joinToString(",") { it.first[0].toString() }, "company_ask_qus" to 0, "company_qus" to "")
        } },
        "message_to_bk" to { req -> if (req.text("message_text").isEmpty()) fail("empty_message", "Empty message") else ok() },
        "set_family_child" to { req -> signedIn(req) { a ->
            val child = Geo.digits(req.text("child_phone"))
            if (child.length < 10 || child == a.phone) fail("wrong_phone", "Wrong phone number") else { a.children[child] = req.text("child_name"); ok() }
        } },
        "get_family_childs" to { req -> signedIn(req) { a -> ok("array" to arr(a.children.map { (p, n) -> obj("phone" to p, "child_name" to n) })) } },
        "get_family_parents" to { req -> signedIn(req) { a ->
            ok("array" to arr(state.accounts.values.filter { a.phone in it.children }.map { p ->
                obj("phone" to p.phone, "name" to p.name, "active" to 1, "balances" to obj(state.currencyId.toString() to p.balance)) }))
        } },
        "del_family_child" to { req -> signedIn(req) { a -> if (a.children.remove(Geo.digits(req.text("child_phone"))) != null) ok() else fail("wrong_phone", "No such member") } },
        "set_promo_code_2" to ::addPromo,
        "get_promo_code_2" to { req -> signedIn(req) { a -> ok("array" to arr(a.promos.map(::promoJson))) } },
    )
}
