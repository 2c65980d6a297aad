package unnamed

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Runs [block] in this scope after [initialDelay], then again every [period] until the job is
 * cancelled, through JobUtils' [launchPeriodic]. The block gets the tick number, counted from 0.
 */
fun CoroutineScope.launchPeriodically(
    block: suspend (Long) -> Unit,
    period: Duration,
    initialDelay: Duration = Duration.ZERO,
): Job {
    var tick = 0L
    return launchPeriodic({ block(tick++) }, initialDelay, period)
}

/** The same loop with the block last, for a trailing lambda. */
fun CoroutineScope.launchPeriodically(period: Duration, block: suspend () -> Unit): Job =
    launchPeriodically({ block() }, period)
