/*
 * Keeps AutoCloseable resources in insertion order under a lock. Once isCleared is set, a newly
 * added closeable is closed right away through StringUtils.closeResource and is not kept.
 */
package unnamed

class CloseableRegistry {
    val lock = Any()
    val keyToCloseables: MutableMap<String, AutoCloseable> = LinkedHashMap()
    val closeables: MutableSet<AutoCloseable> = LinkedHashSet()

    @Volatile
    var isCleared = false

    fun addCloseable(closeable: AutoCloseable) {
        if (isCleared) {
            closeQuietly(closeable)
        } else {
            synchronized(lock) {
                closeables.add(closeable)
            }
        }
    }

    companion object {
        fun closeQuietly(closeable: AutoCloseable?) {
            try {
                closeable?.let { StringUtils.closeResource(it) }
            } catch (exception: Exception) {
                // A failure while closing is not swallowed: it is rethrown wrapped in a
                // RuntimeException.
                throw RuntimeException(exception)
            }
        }
    }
}
