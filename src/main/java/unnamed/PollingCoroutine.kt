package unnamed

/**
 * Waits one second first, then refreshes once per second while HD.e holds.
 */
suspend fun GD.pollingCoroutine(owner: ElapsedTimeTracker) {
    wJ.a(1000L)
    while (HD.e(this)) {
        ElapsedTimeTracker.refreshDisplay(owner)
        wJ.a(1000L)
    }
}
