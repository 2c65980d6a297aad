package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

// kind selects which callbacks are handled and how target is used
class NetworkCallbackAdapter(
    val target: Any?,
    val kind: Int,
) : ConnectivityManager.NetworkCallback() {

    companion object {
        const val DEFAULT_KIND: Int = 0
    }

    /**
     * A DispatchLambda target gets kind 0, the only kind that casts target to DispatchLambda.
     */
    constructor(target: DispatchLambda) : this(target, DEFAULT_KIND)

    override fun onAvailable(network: Network) {
        when (kind) {
            1 -> {
                // A target of the wrong type for this kind throws ClassCastException here.
                val manager = target as NetworkStateManager
                manager.logger.log("NetworkStateManager", "onNetworkAvailable")
                // checking stops a repeated onAvailable from launching a second polling job while
                // one runs.
                if (!manager.checking) {
                    manager.checking = true
                    manager.callback = CoroutineLauncher.launch(manager.coroutineScope, null, null, PollingLoopLambda(manager), 3)
                }
            }
            3 -> {
                // Posting moves the work onto that handler's thread; true marks available, lost
                // passes false.
                val runnable = LongPressRunnable(2, this, true)
                HandlerProvider.getHandler().post(runnable)
            }
            else -> super.onAvailable(network)
        }
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when (kind) {
            0 -> {
                val analytics = Analytics.get()
                val index = ConstraintsTrackerUtils.DEFAULT_INDEX
                analytics.javaClass
                (target as DispatchLambda).invoke(AvailableSignal.INSTANCE)
            }
            2 -> {
                val analytics = Analytics.get()
                val sharedTag = TAG
                capabilities.toString()
                analytics.javaClass
                val tracker = target as NetworkStateTracker
                // From API 28 the state comes from the capabilities passed in; older versions
                // query the ConnectivityManager instead.
                val networkState = if (Build.VERSION.SDK_INT >= 28) {
                    val capability12 = capabilities.hasCapability(12)
                    val capability16 = capabilities.hasCapability(16)
                    // Metered is the absence of capability 11.
                    val isMetered = !capabilities.hasCapability(11)
                    val capability18 = capabilities.hasCapability(18)
                    NetworkState(capability12, capability16, isMetered, capability18)
                } else {
                    getNetworkState(tracker.connectivityManager)
                }
                tracker.setState(networkState)
            }
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                val analytics = Analytics.get()
                val index = ConstraintsTrackerUtils.DEFAULT_INDEX
                analytics.javaClass
                (target as DispatchLambda).invoke(UnavailableSignal(7))
            }
            2 -> {
                val analytics = Analytics.get()
                val sharedTag = TAG
                analytics.javaClass
                val tracker = target as NetworkStateTracker
                // On loss the state is read back from the manager, since no capabilities arrive
                // here.
                tracker.setState(getNetworkState(tracker.connectivityManager))
            }
            3 -> {
                val runnable = LongPressRunnable(2, this, false)
                HandlerProvider.getHandler().post(runnable)
            }
            else -> super.onLost(network)
        }
    }

    override fun onUnavailable() {
        when (kind) {
            1 -> {
                val manager = target as NetworkStateManager
                manager.logger.log("NetworkStateManager", "onNetworkLost")
                // The job is cancelled and checking cleared so the next onAvailable can start
                // polling again.
                manager.setConnected(false)
                val job = manager.callback
                if (job != null) job.cancel(null)
                manager.callback = null
                manager.checking = false
            }
            else -> super.onUnavailable()
        }
    }
}
