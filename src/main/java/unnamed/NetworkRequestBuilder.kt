/*
 * Builds the request in a single pass with no shared state. Capability errors are logged and
 * skipped, so one rejected value does not stop the others. Transport errors are not caught.
 */
package unnamed

import android.net.NetworkRequest
import android.util.Log

object NetworkRequestBuilder {
    /**
     * Собирает NetworkRequest: добавляет capabilities, снимает не запрошенные
     * capabilities по умолчанию, добавляет transport-типы и оборачивает результат в cr0.
     */
    @JvmStatic
    fun buildNetworkRequest(capabilities: IntArray, transports: IntArray): cr0 {
        val builder = NetworkRequest.Builder()

        for (cap in capabilities) {
            try {
                builder.addCapability(cap)
            } catch (e: IllegalArgumentException) {
                val logger = eh0.e()
                // The warning is written only when eh0.e().a is 5 or less. The exception is
                // swallowed either way.
                if (logger.a <= 5) {
                    Log.w(cr0.b, "Ignoring adding capability '$cap'", e)
                }
            }
        }
        // Only the first three entries of tr1.a are checked. With an empty capabilities array,
        // removal is tried for all three.
        for (i in 0 until 3) {
            val cap = tr1.a[i]
            if (!capabilities.contains(cap)) {
                try {
                    builder.removeCapability(cap)
                } catch (e: IllegalArgumentException) {
                    val logger = eh0.e()
                    if (logger.a <= 5) {
                        Log.w(cr0.b, "Ignoring removing default capability '$cap'", e)
                    }
                }
            }
        }

        // Not wrapped in try, so an exception from addTransportType leaves the method. An empty
        // transports array adds no transport.
        for (transportType in transports) {
            builder.addTransportType(transportType)
        }

        val request = builder.build()

        val networkRequest = cr0(request)
        return networkRequest
    }
}
