package unnamed

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs [block] in this scope after [initialDelay], then again every [period] until the job is
 * cancelled. The block gets the tick number, counted from 0.
 */
fun CoroutineScope.launchPeriodically(
    block: suspend (Long) -> Unit,
    period: Duration,
    initialDelay: Duration = Duration.ZERO,
): Job = launch {
    delay(initialDelay)
    var tick = 0L
    while (isActive) {
        block(tick++)
        delay(period)
    }
}

/** The same loop with the block last, for a trailing lambda. */
fun CoroutineScope.launchPeriodically(period: Duration, block: suspend () -> Unit): Job =
    launchPeriodically({ block() }, period)
