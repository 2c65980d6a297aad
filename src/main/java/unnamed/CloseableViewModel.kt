/*
 * Holds closeables for a view model and closes them when it is cleared: keyed ones sit in a map
 * where a key can be replaced or looked up, and unkeyed ones sit in a list, both guarded by the
 * registry's lock. Anything added after clear has run is closed at once and not stored.
 */
package unnamed

import java.io.Closeable

abstract class CloseableViewModel {
    private val impl: CloseableRegistry? = CloseableRegistry()

    open fun onCleared() {}

    @JvmName("clear\$lifecycle_viewmodel_release")
    internal fun clear() {
        val impl = impl
        // isCleared is set before the lock is taken, so a second clear skips the closing but still
        // calls onCleared. The keyed map is not emptied, so getCloseable keeps returning the
        // closed objects.
        if (impl != null && !impl.isCleared) {
            impl.isCleared = true
            synchronized(impl.lock) {
                for (closeable in impl.keyToCloseables.values) {
                    CloseableRegistry.closeQuietly(closeable)
                }
                for (closeable in impl.closeables) {
                    CloseableRegistry.closeQuietly(closeable)
                }
                impl.closeables.clear()
            }
        }
        onCleared()
    }

    fun addCloseable(key: String, closeable: AutoCloseable) {
        val impl = impl ?: return
        // Once cleared, new closeables are closed right away
        if (impl.isCleared) {
            CloseableRegistry.closeQuietly(closeable)
            return
        }
        val previous = synchronized(impl.lock) {
            impl.keyToCloseables.put(key, closeable)
        }
        // A closeable replaced under the same key is closed outside the lock.
        CloseableRegistry.closeQuietly(previous)
    }

    open fun addCloseable(closeable: AutoCloseable) {
        impl?.addCloseable(closeable)
    }

    @Deprecated(
        message = "Replaced by `AutoCloseable` overload.",
        level = DeprecationLevel.HIDDEN
    )
    open fun addCloseable(closeable: Closeable) {
        impl?.addCloseable(closeable)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : AutoCloseable?> getCloseable(key: String): T? {
        val impl = impl ?: return null
        return synchronized(impl.lock) {
            impl.keyToCloseables.get(key)
        } as T?
    }
}
