/*
 * Retry predicate for a flow that checks for unfinished work: it logs each failure, waits for a
 * delay that grows linearly up to a cap and always asks to retry.
 */
package unnamed

import androidx.work.Logger as WorkLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class UnfinishedWorkRetry : suspend (FlowCollector<*>, Throwable, Long) -> Boolean {
    override suspend operator fun invoke(dataSource: FlowCollector<*>, throwable: Throwable, attempt: Long): Boolean {
        WorkLogger.get().error(WorkConstants.TAG, "Cannot check for unfinished work", throwable)
        // The delay grows by 30 s per attempt: attempt 0 retries at once, attempt 2 waits 60 s,
        // and no wait exceeds WorkConstants.TIMEOUT_MILLIS.
        val delayDuration = (attempt * 30000)
            .coerceAtMost(WorkConstants.TIMEOUT_MILLIS)
        delay(delayDuration)
        // Always true, so the flow retries without limit.
        return true
    }
}
