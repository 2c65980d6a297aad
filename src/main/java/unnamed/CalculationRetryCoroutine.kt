/*
 * Polls the worker once a second while the scope is active. When the worker is in a failed state
 * and more than the current wait, in seconds, has passed since lastCalcId, it recalculates with
 * the last arguments. Each retry writes the wait into the worker's lastTimestamp, so the backoff
 * grows from one loop to the next.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.concurrent.TimeUnit

internal class CalculationRetryCoroutine(
    private val worker: CalculationWorker
) : suspend (CoroutineScope) -> Unit {


    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            val state = worker.state
            val tag = "CalculationWorker"
            var maxDelay = 8L
            val error = (state as? CalculationFailure)?.error
            if (error != null && error.isAnyOf(*worker.retryableErrors)) {
                maxDelay = 8L
            } else {
                val lastTs = worker.lastTimestamp
                // With no stored wait, the first retry waits 4 s. After that it waits min(8, 4 +
                // 2) = 6 s, then 8 s, and it stays at 8.
                maxDelay = if (lastTs > 0) minOf(8L, lastTs + 2) else 4L
            }

            val lastCalcId = worker.lastCalcId
            if (worker.state is CalculationFailure && System.currentTimeMillis() - lastCalcId > TimeUnit.SECONDS.toMillis(
                    maxDelay
                )
            ) {
                worker.logger.log(tag, "retry after $maxDelay sec")
                worker.lastTimestamp = maxDelay
                worker.logger.log(tag, "recalculate")
                worker.lastArgs?.let {
                    worker.calculate(it, force = false)
                }
            }

            delay(1000)
        }
    }
}
