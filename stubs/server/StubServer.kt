// Stand-in for the app's backend server (which can't be had): a small working replacement written
// from the app's own callers and parsers (see ../shared/API.md), for tests and the README's start
// command. It listens on this machine's loopback only, serves HTTPS with a certificate made for the
// run, and answers from its own state (State.kt): no canned answers, no outside host.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONArray
import org.json.JSONObject
import unnamed.TextCodec

/**
 * One request as the handlers see it: the form fields (plain, `*`-encoded or multipart), the
 * uploaded files, and for the support chat the posted JSON.
 */
class Req(val path: String, val params: Map<String, List<String>>, val files: List<ByteArray> = emptyList(), val json: JSONObject? = null) {
    fun str(key: String): String? = params[key]?.firstOrNull()
    fun s(key: String, def: String = ""): String = str(key) ?: def
    fun int(key: String, def: Int = 0): Int = str(key)?.trim()?.toIntOrNull() ?: def
    fun long(key: String, def: Long = 0): Long = str(key)?.trim()?.toLongOrNull() ?: def
    fun double(key: String, def: Double = 0.0): Double = str(key)?.trim()?.toDoubleOrNull() ?: def
    fun all(key: String): List<String> = params[key] ?: emptyList()

    /** User text that the app Uri-encodes before it goes into the form (names, notes, queries). */
    fun text(key: String): String = str(key)?.let { runCatching { URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) } ?: ""

    /** The service code the app sends (first of a comma list); replies echo it where a service is named. */
    val service: String get() = s("service").split(",").firstOrNull { it.isNotBlank() } ?: ""
    val type: String get() = s("type_query")
}

/** The protocol's reply shape: status 1 = OK, else status 0 with `error` codes and `custom_msg`. */
fun ok(vararg pairs: Pair<String, Any?>): JSONObject = JSONObject().put("status", 1).apply { pairs.forEach { put(it.first, it.second ?: JSONObject.NULL) } }

fun fail(code: String, message: String, status: Int = 0): JSONObject =
    JSONObject().put("status", status).put("error", JSONArray().put(code)).put("custom_msg", message)

fun arr(items: Iterable<Any?>): JSONArray = JSONArray().apply { items.forEach { put(it) } }

fun obj(vararg pairs: Pair<String, Any?>): JSONObject = JSONObject().apply { pairs.forEach { put(it.first, it.second ?: JSONObject.NULL) } }

/**
 * The stand-in server. `StubServer().start()` listens on this machine's loopback address at a free
 * port (or the one given); [port], [host] and [baseUrl] say where. A test JVM trusts its certificate through
 * [clientCertificates] (for an own OkHttp client) or [trustInThisJvm] (for the app's own client,
 * which uses the platform's default trust store).
 */
class StubServer(private val requestedPort: Int = 0) {
    val host = "localhost"
    var port = -1
        private set
    val baseUrl: String get() = "https://$host:$port"

    /** A plain-HTTP listener with the same answers, for the endpoint's HTTP port (static files). */
    var httpPort = -1
        private set

    val certificate: HeldCertificate = HeldCertificate.Builder()
        .commonName("stand-in backend")
        .addSubjectAlternativeName(host)
        .build()

    /** What a client needs to trust this run's certificate (and the platform's usual ones). */
    val clientCertificates: HandshakeCertificates = HandshakeCertificates.Builder()
        .addTrustedCertificate(certificate.certificate)
        .addPlatformTrustedCertificates()
        .build()

    val state = State()
    val auth = Auth(this)
    val city = City(this)
    val orders = Orders(this)
    val payments = Payments(this)
    val addresses = Addresses(this)
    val chat = Chat(this)
    val signals = Signals(this)
    val auction = Auction(this)

    /** Every request received, newest last: `type_query` (or the path) and its fields. */
    val log: MutableList<Req> = java.util.Collections.synchronizedList(ArrayList())

    private var http: HttpsServer? = null
    private var plain: HttpServer? = null
    private var pool: ExecutorService? = null
    private var ticker: ScheduledExecutorService? = null

    private val handlers: Map<String, (Req) -> JSONObject> by lazy {
        auth.commands() + city.commands() + orders.commands() + payments.commands() + addresses.commands() + chat.commands() + auction.commands()
    }

    @Synchronized
    fun start(): StubServer {
        if (http != null) return this
        val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0)
        val serverTls = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        server.httpsConfigurator = HttpsConfigurator(serverTls.sslContext())
        pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        server.executor = pool
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        http = server
        port = server.address.port
        plain = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            it.executor = pool
            it.createContext("/") { ex -> handle(ex) }
            it.start()
            httpPort = it.address.port
        }
        ticker = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "stub-server-tick").apply { isDaemon = true } }
            .also { it.scheduleAtFixedRate({ runCatching { orders.tick() } }, 1, 1, TimeUnit.SECONDS) }
        signals.start()
        return this
    }

    @Synchronized
    fun stop() {
        ticker?.shutdownNow()
        signals.stop()
        http?.stop(0)
        plain?.stop(0)
        plain = null
        pool?.shutdownNow()
        http = null
        ticker = null
        pool = null
    }

    /**
     * Makes this JVM trust the run's certificate: the default SSLContext and HttpsURLConnection
     * factory, and the default trust store that OkHttp's platform trust manager reads (a PKCS12
     * file holding this certificate and the platform's trusted ones).
     */
    fun trustInThisJvm() {
        SSLContext.setDefault(clientCertificates.sslContext())
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCertificates.sslSocketFactory())
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        clientCertificates.trustManager.acceptedIssuers.forEachIndexed { i, c -> store.setCertificateEntry("c$i", c) }
        val file = File.createTempFile("stub-server-trust", ".p12").apply { deleteOnExit() }
        val password = "stand-in"
        file.outputStream().use { store.store(it, password.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", password)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    private fun handle(ex: HttpExchange) {
        try {
            val body = ex.requestBody.readBytes()
            val path = ex.requestURI.path
            val query = parseForm(ex.requestURI.rawQuery ?: "")
            val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
            if (ex.requestMethod == "GET") {
                val req = Req(path, decodeStar(query))
                log.add(req)
                val image = chat.image(req)
                when {
                    image != null -> send(ex, 200, image, "image/png")
                    req.type.isNotEmpty() -> send(ex, 200, dispatch(req).toString().toByteArray(), "application/json")
                    else -> send(ex, 200, "ok".toByteArray(), "text/plain") // the probe, GET /android/taxi_spb.php
                }
                return
            }
            val text = String(body, Charsets.UTF_8)
            val req = when {
                contentType.startsWith("multipart/") -> Multipart.parse(body, contentType).let { (fields, files) ->
                    val q = fields["query"]?.firstOrNull()
                    if (q != null && q.trimStart().startsWith("{")) Req(path, query, files, JSONObject(q))
                    else Req(path, decodeStar(query + fields), files)
                }
                text.trimStart().startsWith("{") -> Req(path, query, json = JSONObject(text))
                else -> Req(path, decodeStar(query + parseForm(text)))
            }
            log.add(req)
            val json = req.json
            if (json != null) {
                val reply = chat.okk(req, json)
                if (reply is ByteArray) send(ex, 200, reply, "application/octet-stream")
                else send(ex, 200, reply.toString().toByteArray(), "application/json")
                return
            }
            send(ex, 200, dispatch(req).toString().toByteArray(), "application/json")
        } catch (e: Throwable) {
            e.printStackTrace()
            runCatching { send(ex, 500, fail("server_error", e.toString()).toString().toByteArray(), "application/json") }
        } finally {
            ex.close()
        }
    }

    /**
     * Runs one form command. An unknown `type_query` (the key exchange among them, API.md 2.4)
     * is refused with status 0, so the app sends its requests without AES.
     */
    fun dispatch(req: Req): JSONObject {
        if (req.str("cr_key") != null) return JSONObject().put("status", -405)
        // The price request's type_query is a number (API.md 3.3).
        val handler = handlers[req.type] ?: (if (req.type.toIntOrNull() != null) orders::price else null)
            ?: return fail("unknown_query", "Unknown request ${req.type}")
        return synchronized(state) { handler(req) }
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", if (type.startsWith("image/") || type.endsWith("octet-stream")) type else "$type; charset=utf-8")
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private operator fun Map<String, List<String>>.plus(other: Map<String, List<String>>): Map<String, List<String>> {
        val out = LinkedHashMap<String, List<String>>(this)
        other.forEach { (k, v) -> out[k] = (out[k] ?: emptyList()) + v }
        return out
    }

    companion object {
        /** Form fields `k=v&k=v`, each URL-decoded once; repeated keys (loc) keep every value. */
        fun parseForm(body: String): Map<String, List<String>> {
            val out = LinkedHashMap<String, MutableList<String>>()
            body.split('&').filter { it.isNotEmpty() }.forEach { kv ->
                val i = kv.indexOf('=')
                val k = URLDecoder.decode(if (i < 0) kv else kv.substring(0, i), "UTF-8")
                val v = if (i < 0) "" else URLDecoder.decode(kv.substring(i + 1), "UTF-8")
                out.getOrPut(k) { ArrayList() }.add(v)
            }
            return out
        }

        /**
         * The `*` shape: one field holding the project's own TextCodec encoding of `k=v&k=v`, which is
         * not URL-encoded, so it is split on `&` and the first `=` only.
         */
        fun decodeStar(fields: Map<String, List<String>>): Map<String, List<String>> {
            val star = fields["*"]?.firstOrNull() ?: return fields
            val out = LinkedHashMap<String, MutableList<String>>()
            fields.forEach { (k, v) -> if (k != "*") out[k] = v.toMutableList() }
            TextCodec.decodeString2(star).split('&').filter { it.isNotEmpty() }.forEach { kv ->
                val i = kv.indexOf('=')
                out.getOrPut(if (i < 0) kv else kv.substring(0, i)) { ArrayList() }.add(if (i < 0) "" else kv.substring(i + 1))
            }
            return out
        }
    }
}

/** multipart/form-data: text fields, and the bytes of each file part. */
object Multipart {
    fun parse(body: ByteArray, contentType: String): Pair<Map<String, List<String>>, List<ByteArray>> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"', ' ')
        val fields = LinkedHashMap<String, MutableList<String>>()
        val files = ArrayList<ByteArray>()
        if (boundary.isEmpty()) return fields to files
        val text = String(body, Charsets.ISO_8859_1)
        text.split("--$boundary").forEach { part ->
            val head = part.indexOf("\r\n\r\n")
            if (head < 0) return@forEach
            val headers = part.substring(0, head)
            val content = part.substring(head + 4).removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@forEach
            if (headers.contains("filename=")) files.add(content.toByteArray(Charsets.ISO_8859_1))
            else fields.getOrPut(name) { ArrayList() }.add(String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
        }
        return fields to files
    }
}

/** Starts the stand-in alone: `server.StubServerKt [port]`; prints its address and runs until stopped. */
fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toIntOrNull() ?: 0).start()
    println("stand-in backend at ${server.baseUrl}")
    Thread.currentThread().join()
}
