/*
 * Builds a WorkManager NetworkState from the active network, with connected, validated, metered
 * and not-roaming flags.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Logger
import androidx.work.impl.constraints.NetworkState

private val TAG: String = Logger.tagWithPrefix("NetworkStateTracker")

fun getNetworkState(connectivityManager: ConnectivityManager): NetworkState {
    val networkInfo = connectivityManager.getActiveNetworkInfo()
    // No active network info means not connected, and the same null also makes isNotRoaming false
    // below.
    val isConnected =
        networkInfo != null && networkInfo.isConnected()

    var isValidated = false
    // A SecurityException while reading capabilities is only logged at debug level and leaves
    // isValidated false; missing capabilities also give false.
    try {
        val activeNetwork = connectivityManager.getActiveNetwork()
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        isValidated =
            if (networkCapabilities != null) networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
            ) else false
    } catch (e: SecurityException) {
        Logger.get().debug(
            TAG,
            "Unable to validate active network",
            e
        )
    }

    // Metered is read directly and does not depend on networkInfo being present.
    val isActiveNetworkMetered = connectivityManager.isActiveNetworkMetered()
    val isNotRoaming =
        networkInfo != null && !networkInfo.isRoaming()

    return NetworkState(isConnected, isValidated, isActiveNetworkMetered, isNotRoaming)
}
