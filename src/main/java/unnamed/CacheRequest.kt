/*
 * Holds a request's cache details, key, log policy, retry and timeout settings, and an enabled
 * flag for subclasses that implement fetch and refresh; the setters clamp their input to minimums.
 */
package unnamed

import java.util.concurrent.TimeUnit
import kotlin.math.max

abstract class CacheRequest {
    var cacheDetails: CacheDetails? = null
    lateinit var key: String
    var policy: LogLevel = LogLevel.DEFAULT
    var attempts = 0
    var backoffDelay = 0L
    var timeoutMillis = 8000L
    var enabled = true

    abstract suspend fun fetch(): Any?
    abstract suspend fun refresh(): Any?

    fun setRetry(retries: Int, delayMillis: Long) {
        // Non-positive retries leave both earlier values unchanged; setRetry(3, 100) stores 3
        // attempts with a 150 ms delay.
        if (retries > 0) {
            this.attempts = retries
            this.backoffDelay = if (delayMillis > 150L) delayMillis else 150L
        }
    }

    fun setTimeout(seconds: Long) {
        // Floors at 3000 ms: setTimeout(1) gives 3000, setTimeout(10) gives 10000.
        timeoutMillis = max(TimeUnit.SECONDS.toMillis(seconds), 3_000L)
    }
}
