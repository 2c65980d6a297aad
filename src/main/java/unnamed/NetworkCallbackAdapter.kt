/*
 * Relays connectivity callbacks. For kind 1, onAvailable starts a polling coroutine on the
 * NetworkStateManager. onLost and onUnavailable log the loss, mark it disconnected, cancel that
 * job and clear its state. Other kinds defer to the base callback.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

// kind selects which callbacks are handled and how target is used. Kind 1 is the app's
// NetworkStateManager; the library kinds 0, 2 and 3 stand in NetworkCallbackAdapterInternals.kt.
class NetworkCallbackAdapter(
    val target: Any?,
    val kind: Int,
) : ConnectivityManager.NetworkCallback() {

    companion object {
        const val DEFAULT_KIND: Int = 0
    }

    override fun onAvailable(network: Network) {
        when (kind) {
            1 -> {
                val manager = target as NetworkStateManager
                manager.logger.log("NetworkStateManager", "onNetworkAvailable")
                // Only one polling job is launched while checking stays true, so repeated
                // onAvailable calls do not start extra loops.
                if (!manager.checking) {
                    manager.checking = true
                    manager.callback = CoroutineLauncher.launch(manager.coroutineScope, null, null, PollingLoopLambda(manager), 3)
                }
            }
            else -> super.onAvailable(network)
        }
    }

    /**
     * Every kind passes capability changes to the base implementation.
     */
    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when (kind) {
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            // A lost network gets the same teardown as an unavailable one.
            1 -> onUnavailable()
            else -> super.onLost(network)
        }
    }

    override fun onUnavailable() {
        when (kind) {
            1 -> {
                val manager = target as NetworkStateManager
                manager.logger.log("NetworkStateManager", "onNetworkLost")
                manager.setConnected(false)
                val job = manager.callback
                // Cancelling and clearing the job and resetting checking lets the next onAvailable
                // launch a fresh polling loop.
                if (job != null) job.cancel(null)
                manager.callback = null
                manager.checking = false
            }
            else -> super.onUnavailable()
        }
    }
}
