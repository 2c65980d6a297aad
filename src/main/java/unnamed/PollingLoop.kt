package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

fun CoroutineScope.PollingLoop(poller: PaidWaitingTimer) = launch {
    // Initial delay before polling starts
    delay(250L)

    // Polls every 250 ms while paid waiting is running, otherwise checks again every second
    while (isActive) {
        val now = poller.paidWaitingStartMillis
        // A null start time means paid waiting isn't running, so only the slower one-second check
        // runs.
        if (now != null) {
            poller.emitElapsed()
            delay(250L)
        } else {
            delay(1000L)
        }
    }
}
