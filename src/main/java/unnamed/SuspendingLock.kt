/*
 * Lock whose lock() suspends the caller; unlock() takes an owner argument.
 */
package unnamed

interface SuspendingLock {
    suspend fun lock()

    fun unlock(owner: Any?)
}
