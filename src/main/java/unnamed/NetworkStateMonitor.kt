/*
 * Fans one network callback out to many listeners, each stored with the NetworkRequest it needs.
 * On a capability change, each listener gets ConstraintsMet if the new capabilities can satisfy
 * its request, and ConstraintsNotMet(7) otherwise. When a network is lost, every listener gets
 * ConstraintsNotMet(7). Listeners are copied under lock and called outside it, so a listener can
 * change the map while being notified.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet

/**
 * Singleton monitor for network state changes using Android's NetworkCallback API.
 * Tracks network capabilities and notifies registered listeners when the state changes.
 */
object NetworkStateMonitor : ConnectivityManager.NetworkCallback() {
    @JvmField
    val lock = Any()
    @JvmField
    val callbacks = LinkedHashMap<(Any?) -> Unit, NetworkRequest>()

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        Logger.get().javaClass
        val activeCallbacks = synchronized(lock) { callbacks.entries.toList() }
        activeCallbacks.forEach { (callback, request) ->
            val result = if (request.canBeSatisfiedBy(networkCapabilities)) {
                ConstraintsMet
            } else {
                ConstraintsNotMet(7)
            }
            callback(result)
        }
    }

    override fun onLost(network: Network) {
        Logger.get().javaClass
        val activeCallbacks = synchronized(lock) { callbacks.keys.toList() }
        activeCallbacks.forEach { callback ->
            callback(ConstraintsNotMet(7))
        }
    }
}
