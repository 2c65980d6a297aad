package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import ru.seltetia.cydera.GfApplication

/**
 * Whether the device has a network with internet access. [whenUnknown] is returned when the
 * connectivity service cannot be reached.
 */
object ConnectionChecker {

    @JvmStatic
    fun isConnected(whenUnknown: Boolean): Boolean {
        val manager = runCatching {
            GfApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        }.getOrNull() ?: return whenUnknown
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** The same check under the name PlaceOrderLambda calls it by. */
    @JvmStatic
    fun check(whenUnknown: Boolean): Boolean = isConnected(whenUnknown)
}
