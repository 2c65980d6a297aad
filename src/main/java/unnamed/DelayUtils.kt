package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Delay
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun delay(timeMillis: Long) {
    // Zero or negative delays return at once without suspending.
    if (timeMillis <= 0) return
    return suspendCancellableCoroutine { continuation ->
        if (timeMillis < Long.MAX_VALUE) {
            continuation.context.getDelay().scheduleResumeAfterDelay(timeMillis, continuation)
        }
    }
}

suspend fun delayFor(duration: Duration) = delay(toDelayMillis(duration))

// Rounds a positive duration up to whole milliseconds
fun toDelayMillis(duration: Duration): Long = when (duration.isPositive()) {
    // Adding 999,999 ns before truncating rounds up: 1.2 ms gives 2 ms, and 1 ns gives 1 ms.
    true -> (duration + 999_999L.toDuration(DurationUnit.NANOSECONDS)).inWholeMilliseconds
    false -> 0L
}

private fun CoroutineContext.getDelay(): Delay = get(ContinuationInterceptor) as? Delay ?: DefaultDelay

/** The delays above in the static-call form that callers use. */
object DelayUtils {
    @JvmStatic suspend fun delay(timeMillis: Long) = unnamed.delay(timeMillis)
    @JvmStatic suspend fun a(timeMillis: Long) = unnamed.delay(timeMillis)
    @JvmStatic suspend fun delayFor(duration: Duration) = unnamed.delayFor(duration)

    /** The Java form: suspends the given continuation; returns COROUTINE_SUSPENDED when it did. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun delay(timeMillis: Long, continuation: kotlin.coroutines.Continuation<*>): Any? {
        val block: suspend (Long) -> Unit = { unnamed.delay(it) }
        return (block as (Long, kotlin.coroutines.Continuation<*>) -> Any?)(timeMillis, continuation)
    }
}
