// Part of the stand-in for the app's backend (see StubServer.kt): sign-in and the account.
package server

import org.json.JSONObject
import kotlin.random.Random

class Auth(private val server: StubServer) {
    private val state get() = server.state

    /** The salt the app signs a typed code with before check_user_code (AuthInteractor.signCode). */
    private val salt = "hef45Gh87jf4E"
    val codeLength = 4

    /** The sign-in code last sent to [phone], as the user would read it from the SMS. */
    fun codeFor(phone: String): String? = state.accounts[Geo.digits(phone)]?.code

    /** The account whose `user_phone` and `user_code` the request carries, or null when they don't match. */
    fun account(req: Req): Account? {
        val a = state.accounts[Geo.digits(req.s("user_phone"))] ?: return null
        val code = req.s("user_code")
        return if (code.isNotEmpty() && code.equals(a.session, ignoreCase = true)) a else null
    }

    /** Runs [body] for the signed-in account, else answers the protocol's not-authorised error. */
    fun signedIn(req: Req, body: (Account) -> JSONObject): JSONObject =
        account(req)?.let(body) ?: fail("auth", "Sign in first")

    private fun modes(req: Req) = arr(listOf(obj(
        "tp" to req.service, "am" to 0, "d_city" to codeLength, "id_ph_t" to 1, "df" to 1,
        "drb" to 0, "kp" to 1, "acl" to codeLength, "ttl" to 5, "r_ttl" to 60,
    )))

    private fun sendCode(req: Req): JSONObject {
        val phone = Geo.digits(req.s("user_phone"))
        if (phone.length < 10) return fail("wrong_phone", "Wrong phone number")
        val a = state.account(phone)
        a.code = (1..codeLength).joinToString("") { Random.nextInt(10).toString() }
        a.attempts = 0
        return ok("a_ct" to req.service, "array" to modes(req))
    }

    private fun checkCode(req: Req): JSONObject {
        val a = state.accounts[Geo.digits(req.s("user_phone"))]
        val code = a?.code ?: return fail("wrong_code", "Request a code first")
        val sent = req.s("user_code")
        if (++a.attempts > 5) return fail("limit", "Too many attempts, request a new code")
        if (!sent.equals(Geo.md5(code + salt), ignoreCase = true) && sent != code) return fail("incorrect_user_code", "Wrong code")
        a.session = sent
        a.code = null
        req.str("cb_ads")?.let { a.contacts["cb_ads"] = it }
        return ok("user_id" to a.id, "a_ct" to req.service)
    }

    private fun contacts(a: Account) = ok(
        "user_name" to a.name, "user_email" to a.email,
        "report_email_trip" to (a.contacts["report_email_trip"] ?: "0"), "report_email_sp" to (a.contacts["report_email_sp"] ?: "0"),
        "cb_ads" to (a.contacts["cb_ads"] ?: "0"), "user_notify_type" to (a.contacts["user_notify_type"] ?: "0"),
        "user_phone" to a.phone, "user_id" to a.id,
    )

    fun commands(): Map<String, (Req) -> JSONObject> = mapOf(
        "get_auth_settings" to { req -> ok("array" to modes(req)) },
        "get_user_code" to ::sendCode,
        "get_user_code_captcha" to ::sendCode,
        "get_robot_code" to ::sendCode,
        "check_user_code" to ::checkCode,
        "change_user_code" to { req -> signedIn(req) { a ->
            val pwd = req.text("new_user_code")
            if (pwd.isEmpty()) fail("wrong_code", "Empty password") else { a.session = Geo.md5(pwd + salt); ok() }
        } },
        "remove_user" to { req -> signedIn(req) { a -> state.accounts.remove(a.phone); ok() } },
        "get_user_contacts" to { req -> signedIn(req, ::contacts) },
        "set_user_contacts" to { req -> signedIn(req) { a ->
            req.str("user_name")?.let { a.name = req.text("user_name") }
            req.str("user_email")?.let { a.email = req.text("user_email") }
            listOf("report_email_trip", "report_email_sp", "cb_ads", "user_notify_type").forEach { k -> req.str(k)?.let { a.contacts[k] = it } }
            contacts(a)
        } },
        "get_user_flags" to { req -> signedIn(req) { a -> ok("flags" to JSONObject(a.flags as Map<*, *>)).apply { a.flags.forEach { (k, v) -> put(k, v) } } } },
        "set_user_flags" to { req -> signedIn(req) { a -> a.flags[req.s("flag")] = req.int("val"); ok() } },
        "get_user_radio" to { req -> signedIn(req) { a ->
            ok("radio_id" to a.radioId, "array" to arr(state.radios.map { (id, name, freq) ->
                obj("id" to id, "name" to name, "freq" to freq, "sel" to if (id == a.radioId) 1 else 0)
            }))
        } },
        "set_user_radio" to { req -> signedIn(req) { a -> a.radioId = req.int("radio_id"); ok() } },
        "set_user_gcm" to { req -> account(req)?.pushTokens?.add(req.s("gcm")); ok() },
        "del_user_gcm" to { req -> state.accounts[Geo.digits(req.s("user_phone"))]?.pushTokens?.remove(req.s("gcm")); ok() },
        "callback_gcm" to { _ -> ok() },
        "confirm_tcp" to { req -> signedIn(req) { a -> if (server.signals.confirm(req.s("code"), a)) ok() else fail("wrong_code", "No such code") } },
        "upload_device_logs" to { _ -> ok() },
        "upload_image_user" to { req -> signedIn(req) { a ->
            val file = req.files.firstOrNull() ?: return@signedIn fail("no_file", "No image")
            a.avatar = file
            state.images["user:" + a.phone] = file
            ok()
        } },
        "become_franch" to { req -> if (req.text("contact_phone").isEmpty()) fail("wrong_phone", "Enter a phone") else ok() },
    )
}
