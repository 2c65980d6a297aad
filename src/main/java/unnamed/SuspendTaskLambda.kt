/*
 * Suspends until the tracker has emitted its current service.
 */
package unnamed

suspend fun ActiveServiceTracker.runCurrentService() {
    emitCurrentService()
}
