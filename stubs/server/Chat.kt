// Part of the stand-in for the app's backend (see StubServer.kt): driver chat, the support chat
// (OKK JSON), uploads and images.
package server

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

class Chat(private val server: StubServer) {
    private val state get() = server.state

    private fun signedIn(req: Req, body: (Account) -> JSONObject) = server.auth.signedIn(req, body)

    private fun order(req: Req, a: Account): Order? = state.orders[req.long("order_id")]?.takeIf { it.phone == a.phone }

    /** A message from the order's driver, as the driver's app would send it. */
    fun driverSays(orderId: Long, text: String) = synchronized(state) {
        val o = state.orders[orderId] ?: return@synchronized
        val m = ChatMessage(state.nextId(), false, 0, text, Geo.now())
        o.messages.add(m)
        server.signals.driverWrote(o, m.id, text)
    }

    /** A reply from support to [phone]'s support chat. */
    fun supportSays(phone: String, text: String) = synchronized(state) {
        state.okkMessages.getOrPut(Geo.digits(phone)) { ArrayList() }.add(ChatMessage(state.nextId(), false, 0, text, Geo.now()))
    }

    private fun history(o: Order, after: Long) = ok("d" to arr(o.messages.filter { it.id > after }.map {
        // "ic" marks a message as incoming (the driver's): the app reads its presence, whatever its value.
        obj("i" to it.id, "d" to it.text, "t" to it.type, "dt" to it.date).apply { if (!it.fromClient) put("ic", 1) }
    }))

    /** The support chat's JSON requests: auth_client, sync_chat (with or without new messages), select_chat_file. */
    fun okk(req: Req, json: JSONObject): Any = synchronized(state) {
        val body = json.optJSONObject("body") ?: JSONObject()
        when (json.optJSONObject("head")?.optString("type")) {
            "auth_client" -> {
                val auth = body.optJSONObject("auth") ?: JSONObject()
                val a = state.accounts[Geo.digits(auth.optString("user_phone"))]
                if (a == null || !auth.optString("user_code").equals(a.session, ignoreCase = true)) okkReply(0, JSONObject())
                else {
                    val token = Geo.md5(a.phone + state.nextId())
                    state.okkTokens[token] = a.phone
                    okkReply(1, obj("token" to token, "syncId" to 0, "yourId" to a.id))
                }
            }
            "sync_chat" -> {
                val phone = state.okkTokens[body.optString("token")] ?: return@synchronized okkReply(0, JSONObject())
                val list = state.okkMessages.getOrPut(phone) { ArrayList() }
                val sent = body.optJSONArray("newMsgs") ?: JSONArray()
                for (i in 0 until sent.length()) {
                    val m = sent.getJSONObject(i)
                    // The app Uri-encodes the text it sends (as its form fields' user text).
                    var text = m.optString("msg").let { runCatching { java.net.URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) }
                    req.files.firstOrNull()?.let { file -> val id = state.nextId(); state.images["okk:$id"] = file; text = "$id" }
                    list.add(ChatMessage(state.nextId(), true, m.optInt("msgType"), text, m.optString("date", Geo.now())))
                }
                val after = body.optLong("syncId")
                val a = state.accounts[phone]
                okkReply(1, obj("token" to body.optString("token"), "syncId" to (list.lastOrNull()?.id ?: after), "yourId" to (a?.id ?: 0),
                    "newMsgs" to arr(list.filter { it.id > after }.map { m ->
                        obj("idx" to m.id, "sender" to if (m.fromClient) obj("id" to (a?.id ?: 0), "name" to (a?.name ?: "")) else obj("id" to 1, "name" to "Support"),
                            "msg" to m.text, "msgType" to m.type, "date" to m.date)
                    })))
            }
            "select_chat_file" -> state.images["okk:" + body.optString("file")] ?: ByteArray(0)
            else -> okkReply(0, JSONObject())
        }
    }

    private fun okkReply(status: Int, body: JSONObject) = obj("head" to obj("status" to status), "body" to body)

    /**
     * Image GETs: `type_query=get_image_<type>&id=…` (an uploaded user picture, else a drawn one),
     * and the static car, option and marker pictures under /web_ac/. Null: not an image request.
     */
    fun image(req: Req): ByteArray? {
        server.payments.cardPage(req.path)?.let { return it }
        val type = req.type
        if (type.startsWith("get_image_")) {
            val kind = type.removePrefix("get_image_")
            synchronized(state) { state.images["$kind:" + (if (kind == "user") Geo.digits(req.s("id")) else req.s("id"))] }?.let { return it }
            return png(req.int("w", 64).coerceIn(1, 512), (kind + req.s("id")).hashCode())
        }
        if (req.path.startsWith("/web_ac/") && req.path.endsWith(".png")) return png(48, req.path.hashCode())
        return null
    }

    /** A plain placeholder picture: one solid square, its colour taken from [seed]. */
    private fun png(size: Int, seed: Int): ByteArray {
        val img = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color(0x404040 or (seed and 0xbfbfbf))
        g.fillRect(0, 0, size, size)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    fun commands(): Map<String, (Req) -> JSONObject> = mapOf(
        "load_cl_dr_history" to { req -> signedIn(req) { a -> order(req, a)?.let { history(it, req.long("mid")) } ?: fail("order_not_found", "No such order") } },
        "send_message_to_driver" to { req -> signedIn(req) { a ->
            val o = order(req, a) ?: return@signedIn fail("order_not_found", "No such order")
            if (o.driver == null) return@signedIn fail("no_driver", "No driver yet")
            val text = req.text("text")
            if (text.isEmpty()) return@signedIn fail("empty_message", "Empty message")
            val m = ChatMessage(state.nextId(), true, req.int("type"), text, Geo.now())
            o.messages.add(m)
            ok("mid" to m.id, "mid_old" to req.long("mid"))
        } },
        "send_sms_to_driver" to { req -> signedIn(req) { a ->
            val o = order(req, a) ?: return@signedIn fail("order_not_found", "No such order")
            o.messages.add(ChatMessage(state.nextId(), true, 0, req.text("sms_text"), Geo.now()))
            ok()
        } },
        "upload_image_pult" to { req -> signedIn(req) { _ ->
            if (req.files.isEmpty()) return@signedIn fail("no_file", "No image")
            ok("uploaded_file" to arr(req.files.map { f -> state.nextId().also { state.images["pult:$it"] = f } }))
        } },
        // A lost-item report: about one of the account's orders, it reaches support's chat with the account.
        "client_forgot2" to { req -> signedIn(req) { a ->
            if (order(req, a) == null) return@signedIn fail("order_not_found", "No such order")
            if (req.text("message_text").isEmpty()) return@signedIn fail("empty_message", "Empty message")
            state.okkMessages.getOrPut(a.phone) { ArrayList() }.add(ChatMessage(state.nextId(), true, 0, req.text("message_text"), Geo.now())); ok()
        } },
        "message_to_okk" to { req -> signedIn(req) { a ->
            if (req.text("message_text").isEmpty()) return@signedIn fail("empty_message", "Empty message")
            state.okkMessages.getOrPut(a.phone) { ArrayList() }.add(ChatMessage(state.nextId(), true, 0, req.text("message_text"), Geo.now()))
            ok()
        } },
    )
}
