/*
 * Waits an optional initial delay, then calls block again and again with the milliseconds since
 * its previous call, pausing between calls, until interval has elapsed or the scope is no longer
 * active.
 */
package unnamed

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TimedRepeatLambda(
    private val timeout: Duration,
    private val interval: Duration,
    private val block: suspend (Long) -> Unit,
    private val delay: Duration,
) : suspend (TaskScope) -> Unit {

    // Runs the main loop in the given scope
    override suspend fun invoke(scope: TaskScope) {
        if (timeout.inWholeMilliseconds > 0L) {
            DelayUtils.delay(timeout.inWholeMilliseconds)
        }
        val startTime = System.currentTimeMillis()
        var lastTickTime = System.currentTimeMillis()
        // Loop while the coroutine is active and not yet expired
        while (CoroutineScopes.isActive(scope)) {
            val elapsed = (System.currentTimeMillis() - startTime)
                .toDuration(DurationUnit.MILLISECONDS)
            if (elapsed >= interval) {
                // Interval has expired
                return
            }
            val currentTime = System.currentTimeMillis()
            // lastTickTime is captured before block and the pause, so deltaTime covers both, and
            // the first call gets roughly zero.
            val deltaTime = currentTime - lastTickTime
            block(deltaTime)
            DelayUtils.delayFor(delay)
            lastTickTime = currentTime
        }
    }
}
