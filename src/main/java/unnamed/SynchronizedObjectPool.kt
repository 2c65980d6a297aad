package unnamed

import androidx.core.util.Pools

/**
 * A [Pools.SimplePool] implementation that can be safely accessed by multiple
 * threads concurrently.
 */
class SynchronizedObjectPool<T : Any>(maxCacheSize: Int) : Pools.SimplePool<T>(maxCacheSize) {

    /**
     * A private lock, so outside code that synchronizes on the pool cannot block acquire or
     * release.
     */
    private val lock = Any()

    override fun release(instance: T): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }

    override fun acquire(): T? {
        synchronized(lock) {
            return super.acquire()
        }
    }

}
