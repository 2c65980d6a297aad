/*
 * Tracks whether the device is online and probes a fixed list of DNS hosts over TCP to check
 * reachability; setConnected notifies listeners on the main thread each time the online state
 * flips.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Collections

class NetworkStateManager(context: Context, val logger: Logger) {
    var callback: CoroutineJob? = null
    @Volatile
    var volatileFlag = false
    /**
     * Iteration must hold this list's lock, as setConnected does when copying it.
     */
    val listeners: MutableList<Any> = Collections.synchronizedList(ArrayList<Any>())
    val connectivityManager: ConnectivityManager?
    val networkListener: NetworkCallbackAdapter
    var checking = false
    var hostReachable = false
    var online = false
    val handler: Handler
    val coroutineScope = CoroutineScopes.create(
        DispatcherProvider.provide() + IoDispatcher.dispatcher
    )

    init {
        this.connectivityManager =
            context.getSystemService(ConnectivityManager::class.java)
        this.networkListener = NetworkCallbackAdapter(this, 1)
        this.handler = Handler(Looper.getMainLooper())
        this.online = true
    }

    companion object {
        val DNS_SERVERS = NetworkOverrides.probeHosts(arrayOf(
            Pair("8.8.8.8", 53),
            Pair("77.88.8.8", 53),
            Pair("8.8.4.4", 53),
            Pair("77.88.8.1", 53)
        ))
    }

    /**
     * Tries host i with a 1500 ms timeout, moving to i + 1 on failure until the index passes the
     * list end, then returns false. Example: hosts 0 and 1 fail and host 2 connects, so it returns
     * true after three attempts.
     */
    fun checkHost(i: Int): Boolean {
        val logger: Logger = this.logger
        val orNull = DNS_SERVERS.getOrNull(i)
        if (orNull == null) {
            return false
        }

        try {
            val socket = Socket()
            socket.connect(InetSocketAddress(orNull.first, orNull.second), 1500)
            socket.close()
            // Logs only when the shared reachability flag changes.
            if (!this.hostReachable) {
                this.hostReachable = true
                logger.log("NetworkStateManager", "check host ${orNull.first} OK")
            }
            return true
        } catch (e: Exception) {
            if (this.hostReachable) {
                this.hostReachable = false
                logger.log("NetworkStateManager", concatObject(orNull.first, "check host ", " ERROR"))
            }
            return checkHost(i + 1)
        }
    }

    fun setConnected(connected: Boolean) {
        if (this.online != connected) {
            this.online = connected
            // Posts a snapshot, so the main-thread task iterates a copy unaffected by later
            // listener changes.
            this.handler.post(DeferredTaskRunnable(24, this, synchronized(listeners) { listeners.toList() }))
        }
    }
}
