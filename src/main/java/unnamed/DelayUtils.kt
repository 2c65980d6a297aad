package unnamed

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

suspend fun delay(timeMillis: Long) {
    // Zero or negative delays return at once without suspending.
    if (timeMillis <= 0) return
    return kotlinx.coroutines.delay(timeMillis)
}

suspend fun delayFor(duration: Duration) = delay(toDelayMillis(duration))

// Rounds a positive duration up to whole milliseconds
fun toDelayMillis(duration: Duration): Long = when (duration.isPositive()) {
    // Adding 999,999 ns before truncating rounds up: 1.2 ms gives 2 ms, and 1 ns gives 1 ms.
    true -> (duration + 999_999L.toDuration(DurationUnit.NANOSECONDS)).inWholeMilliseconds
    false -> 0L
}

/** The delays above in the static-call form that callers use. */
object DelayUtils {
    @JvmStatic suspend fun delay(timeMillis: Long) = unnamed.delay(timeMillis)
    @JvmStatic suspend fun delayFor(duration: Duration) = unnamed.delayFor(duration)

    // Java calls delay(ms, continuation) reach the suspend form above, which compiles to that signature.
}
