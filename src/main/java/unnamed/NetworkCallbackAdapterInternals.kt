package unnamed

import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

/*
 * Rule 3: the kinds of NetworkCallbackAdapter that belong to renamed library internals: 0 and 2 to
 * WorkManager's network constraint trackers (DispatchLambda, NetworkStateTracker, NetworkState,
 * AvailableSignal, UnavailableSignal), 3 to a handler-posting connectivity monitor. No class of the
 * app registers these kinds. Moved verbatim out of onAvailable, onCapabilitiesChanged and onLost;
 * kept out of the build.
 */
/**
 * A DispatchLambda target gets kind 0, the only kind that casts target to DispatchLambda. (The
 * former constructor(target: DispatchLambda).)
 */
internal fun networkCallbackAdapterFor(target: DispatchLambda): NetworkCallbackAdapter = NetworkCallbackAdapter(target, NetworkCallbackAdapter.DEFAULT_KIND)

internal fun NetworkCallbackAdapter.onAvailableLibrary(network: Network) {
        when (kind) {
            3 -> {
                // Posting moves the work onto that handler's thread; true marks available, lost
                // passes false.
                val runnable = LongPressRunnable(2, this, true)
                HandlerProvider.getHandler().post(runnable)
            }
        }
}

internal fun NetworkCallbackAdapter.onCapabilitiesChangedLibrary(network: Network, capabilities: NetworkCapabilities) {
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
        }
}

internal fun NetworkCallbackAdapter.onLostLibrary(network: Network) {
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
        }
}
