package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Waits one second first, then refreshes once per second while the scope is active.
 */
suspend fun CoroutineScope.pollingCoroutine(owner: ElapsedTimeTracker) {
    delay(1000L)
    while (isActive) {
        owner.refresh()
        delay(1000L)
    }
}
