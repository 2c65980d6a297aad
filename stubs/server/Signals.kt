// Part of the stand-in for the app's backend (see StubServer.kt): the signals socket (API.md 4), a plain TCP listener
// on the endpoint's third port. The app's SignalsClient writes nothing and reads UTF-8 lines `type:data`: the server
// greets each connection with `2:0:<code>` (not authorised), the app answers over HTTP with confirm_tcp code=<code>,
// and the connection then belongs to that account's sign-in (`2:1:`) and gets `1:<signal>:<params>` lines for its orders
// until a new sign-in of the account confirms a connection (the new sign-in ends the old one, as for its requests).
package server

import java.io.PrintWriter
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.UUID

class Signals(private val server: StubServer) {
    /** One open connection: the code it was greeted with, and the account phone and sign-in once confirm_tcp named them. */
    private class Conn(val socket: Socket, val code: String) {
        val out = PrintWriter(socket.getOutputStream().bufferedWriter(Charsets.UTF_8), true)
        @Volatile var phone: String? = null
        @Volatile var session: String? = null
        fun send(line: String) = synchronized(this) { out.println(line); !out.checkError() }
    }

    private val conns = java.util.Collections.synchronizedList(ArrayList<Conn>())
    private var listener: ServerSocket? = null

    /** The listener's port (the added address's TCP port), -1 before [start]. */
    val port: Int get() = listener?.localPort ?: -1

    fun start() {
        val ss = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        listener = ss
        daemon("stub-signals") {
            while (!ss.isClosed) runCatching { val s = ss.accept(); daemon("stub-signals-conn") { serve(s) } }
        }
    }

    fun stop() {
        runCatching { listener?.close() }
        synchronized(conns) { conns.forEach { runCatching { it.socket.close() } }; conns.clear() }
    }

    /**
     * Greets a connection and keeps it: the client sends nothing, so a read only tells when it closes; the client
     * drops a link silent for 45 s, so an authorised one is told `2:1:` again every 20 s.
     */
    private fun serve(s: Socket) {
        val c = Conn(s, UUID.randomUUID().toString().replace("-", ""))
        conns.add(c)
        try {
            s.soTimeout = 20_000
            c.send("2:0:${c.code}")
            val input = s.getInputStream()
            while (true) {
                try {
                    if (input.read() < 0) break
                } catch (e: SocketTimeoutException) {
                    if (c.phone != null && !c.send("2:1:")) break
                }
            }
        } catch (e: Exception) {
        } finally {
            conns.remove(c)
            runCatching { s.close() }
        }
    }

    /** confirm_tcp: the connection greeted with [code] belongs to [a] from now on; false for an unknown code. */
    fun confirm(code: String, a: Account): Boolean {
        val c = synchronized(conns) { conns.firstOrNull { it.code == code } } ?: return false
        // A new sign-in ends the account's older ones: their connections get none of its lines from now on.
        synchronized(conns) { conns.filter { it.phone == a.phone && it.session != a.session }.forEach { it.phone = null } }
        c.phone = a.phone
        c.session = a.session
        c.send("2:1:")
        return true
    }

    /**
     * Tells the order's account that the server moved it: the order-changed line (the first signal, which the app's
     * active-orders list reads as order, version, car stage, reason), then updated or completed (SignalsClient's params).
     */
    fun orderChanged(o: Order) {
        o.version++
        sendTo(o.phone, "1:order_cancelled:${o.id}:${o.version}:${o.stage}:${if (o.cancelReason > 0) o.cancelReason else -1}")
        when (o.status) {
            Codes.COMPLETED -> sendTo(o.phone, "1:order_completed:${o.id}")
            Codes.CANCELED -> Unit
            else -> sendTo(o.phone, "1:order_updated:${o.id}")
        }
    }

    /** Where the order's car is now and where it came from, in millionths of a degree (driver_location_changed: order, driver, ...). */
    fun driverMoved(o: Order) {
        val d = o.driver ?: return
        fun micro(v: Double) = (v * 1e6).toLong()
        sendTo(o.phone, "1:driver_location_changed:${o.id}:${d.id}:${micro(d.pos.lat)}:${micro(d.pos.lng)}:${micro(d.prev.lat)}:${micro(d.prev.lng)}")
    }

    /** The account's auction order got an offer or another state (auction_order_changed: its id). */
    fun auctionChanged(o: AuctionOrder) = sendTo(o.phone, "1:auction_order_changed:${o.id}")

    /** The order's driver wrote [text] as message [id] (new_driver_message: order, driver, message, text). */
    fun driverWrote(o: Order, id: Long, text: String) = sendTo(o.phone, "1:new_driver_message:${o.id}:${o.driver?.id ?: 0}:$id:$text")

    private fun sendTo(phone: String, line: String) = synchronized(conns) { conns.filter { it.phone == phone } }.forEach { it.send(line) }

    private fun daemon(name: String, body: () -> Unit) = Thread(body, name).apply { isDaemon = true }.start()
}
