package unnamed

class CloseableRegistry {
    private val lock = Any()
    private val keyedCloseables: MutableMap<String, AutoCloseable> = LinkedHashMap()
    private val closeableSet: MutableSet<AutoCloseable> = LinkedHashSet()

    @Volatile
    private var closed = false

    fun addCloseable(closeable: AutoCloseable) {
        // Once closed, a new closeable is closed at once instead of being registered.
        if (closed) {
            closeQuietly(closeable)
        } else {
            synchronized(lock) {
                closeableSet.add(closeable)
            }
        }
    }

    companion object {
        /**
         * A null argument is ignored. Any exception from closing is rethrown wrapped in a
         * RuntimeException rather than swallowed.
         */
        fun closeQuietly(closeable: AutoCloseable?) {
            try {
                closeable?.let { StringUtils.closeResource(it) }
            } catch (exception: Exception) {
                throw RuntimeException(exception)
            }
        }
    }
}
