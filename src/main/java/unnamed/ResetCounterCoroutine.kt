/*
 * Zeroes the server retry count, then suspends to ensure a session.
 */
package unnamed

suspend fun resetCounterCoroutine() {
    ServerManager.retryCount = 0
    ServerManager.ensureSession()
}
