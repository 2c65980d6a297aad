/*
 * Coroutine helpers for checking whether a job is running, for launching work that repeats on a
 * timer, and for resuming a continuation only while it can still accept a value.
 */
package unnamed

import kotlin.coroutines.resume
import kotlin.time.Duration
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * true if this is null or not active
 */
fun CoroutineJob?.isInactive(): Boolean = this?.isActive != true

/**
 * Waits delay once, then runs action with period between runs until the job is cancelled. With the
 * default zero period, runs follow one another back to back.
 */
fun CoroutineScope.launchPeriodic(
    action: suspend CoroutineScope.() -> Unit,
    delay: Duration,
    period: Duration = Duration.ZERO,
): Job = launch {
    delay(delay)
    while (true) {
        action()
        // An INFINITE period makes action run exactly once after the initial delay.
        if (period == Duration.INFINITE) {
            break
        }
        delay(period)
    }
}

fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    // Only an active continuation is resumed, so a repeated resume or one after completion is
    // skipped instead of throwing.
    if (isActive)
        resume(value)
}
