/*
 * Calls pollOnce for as long as the callbacks report running. After a success it waits the poll
 * interval, and after each failure it waits an exponential backoff with jitter.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.math.pow
import kotlin.random.Random
import ru.alneria.sdk.Logger

class RadarPoller(private val poller: RadarCallbacks) {

    suspend fun poll() {
        val backoff = BackoffState()
        while (poller.isRunning) {
            try {
                poller.pollOnce()
                backoff.failures = 0
                DelayUtil.delay(poller.pollIntervalMs)
            } catch (e: Exception) {
                // Cancellation is rethrown so the loop stops rather than counting it as a failure.
                if (e is CancellationException) throw e
                Logger.w("Error during Radar polling", e)
                poller.onError(e)
                // The wait doubles with each failure in a row: 1 s, 2 s, 4 s and so on. The
                // seventh failure gives 64 s, which is capped to 60 s.
                val base = (2.0.pow(backoff.failures++) * 1000).toLong()
                val cap = 60_000L
                val backoffMs = base.coerceAtMost(cap)
                // Jitter is up to ±10% of the capped wait, for example ±6 s at 60 s, and the
                // result is never below 1 s.
                val jitter = (Random.nextDouble() * 2 - 1) * (backoffMs * 0.1)
                val finalDelay = (backoffMs + jitter.toLong()).coerceAtLeast(1000L)
                DelayUtil.delay(finalDelay)
            }
        }
    }
}
