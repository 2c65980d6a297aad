/*
 * An OkHttp interceptor that looks up a per-request timeout in NetworkConfig.requestTimeout, keyed
 * by the request's hash code. It applies that timeout to connect, read and write. Without an
 * entry, the request proceeds with the client's default timeouts.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class RequestTimeoutInterceptor : Interceptor {
    
    override fun intercept(chain: Interceptor.Chain): Response {
        // Get custom timeout for this request if set
        val request = chain.request()
        val requestHash = request.hashCode()

        // Reads under the map's own lock, so the lookup is serialized with any code that locks the
        // same map.
        val customTimeout = synchronized(NetworkConfig.requestTimeout) {
            NetworkConfig.requestTimeout[requestHash]?.toInt()
        }

        return if (customTimeout != null) {
            // The stored value is narrowed to Int and treated as milliseconds for all three
            // timeouts.
            chain.withReadTimeout(customTimeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(customTimeout, TimeUnit.MILLISECONDS)
                .withConnectTimeout(customTimeout, TimeUnit.MILLISECONDS)
                .proceed(request)
        } else {
            chain.proceed(request)
        }
    }
}
