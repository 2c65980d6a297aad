package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Waits one second first, then refreshes once per second while HD.e holds.
 */
suspend fun CoroutineScope.pollingCoroutine(owner: ElapsedTimeTracker) {
    wJ.a(1000L)
    while (HD.e(this)) {
        ElapsedTimeTracker.refreshDisplay(owner)
        wJ.a(1000L)
    }
}
