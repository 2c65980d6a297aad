/*
 * Gives each filename one ReentrantLock shared within the process, created on first request and
 * kept in locksMap under lockGuard. It also builds an AppFeatures from the filename, but only when
 * withStorageLock is set.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock

class NamedFileLock(
    filename: String,
    withStorageLock: Boolean
) {

    companion object {
        val lockGuard = TariffHelper(18)
        val locksMap = LinkedHashMap<String, ReentrantLock>()
    }

    val lock: ReentrantLock
    val fileLock: AppFeatures?

    init {
        val locksMapValue = synchronized(lockGuard) {
            val threadLock = NamedFileLock.locksMap[filename] ?: ReentrantLock().also {
                NamedFileLock.locksMap[filename] = it
            }
            threadLock
        }
        this.lock = locksMapValue

        this.fileLock = if (withStorageLock) AppFeatures(filename) else null
    }

}
