/*
 * Tracks network availability for a ConnectionAware owner by registering a callback for networks
 * that report internet capability and unregistering it on request. Exceptions from either call are
 * caught and ignored. The callback object is built once, with this helper passed in, and is reused
 * on later registrations. notifyNetworkAvailable logs the event, then hands the callback's
 * onNetworkAvailable to TaskOperations with the DEFAULT operation.
 */
package ru.seltetia.cydera.common.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import unnamed.ConnectionAware
import unnamed.ConnectivityNetworkCallback
import unnamed.NetworkUtils
import unnamed.TaskOperations
import unnamed.log

class NetworkConnectionChangeHelper(context: Context) : ConnectionAware {
    /**
     * Built on the first registerCallback and kept after unregistering, so registering again
     * reuses the same instance.
     */
    var networkCallback: ConnectivityNetworkCallback? = null
        private set
    private val TAG = "NetworkConnection"
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val handler: Handler
    var listener: ConnectionListener? = null

    init {
        // The callback returns false, so messages still reach the handler's default handling;
        // unregisterCallback drops queued messages whose what is 0.
        handler = Handler(Looper.getMainLooper()) { false }

        // The receiver is created but never registered
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (NetworkUtils.isConnected(context)) {
                    notifyNetworkAvailable()
                }
            }
        }
    }

    fun registerCallback() {
        try {
            // The null check lets repeated calls register the same callback object rather than a
            // new one each time.
            if (networkCallback == null) {
                networkCallback = ConnectivityNetworkCallback(this)
            }
            networkCallback?.let {
                // The request matches only networks that report internet capability.
                connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), it
                )
                log(TAG, "register 1", false)
            }
        } catch (ignore: Exception) {
        }
    }

    fun unregisterCallback() {
        handler.removeMessages(0)
        networkCallback?.apply {
            try {
                connectivityManager.unregisterNetworkCallback(this)
                log(TAG, "unregister 1", false)
            } catch (ignore: Exception) {
            }
        }
    }

    interface ConnectionListener {
        fun onConnected()
        fun onDisconnected()
    }

    private fun notifyNetworkAvailable() {
        log(TAG, "on_network_available", false)
        // networkCallback is read when the task runs, so if it is null at that point nothing is
        // called.
        TaskOperations.execute(Runnable {
            networkCallback?.onNetworkAvailable()
        }, TaskOperations.Operation.DEFAULT)
    }
}
