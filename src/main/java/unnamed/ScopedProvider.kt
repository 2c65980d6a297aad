package unnamed

import javax.inject.Provider

/**
 * Caches the first value of [factory] for the life of the component: get() builds it once, under
 * this provider's lock, and every later call returns the same object. The factory is released
 * after use.
 */
class ScopedProvider(factory: Provider<*>) : Provider<Any> {
    private var factory: Provider<*>? = factory

    @Volatile
    private var instance: Any? = UNINITIALIZED

    override fun get(): Any {
        var result = instance
        if (result === UNINITIALIZED) {
            synchronized(this) {
                result = instance
                if (result === UNINITIALIZED) {
                    result = checkNotNull(factory).get()
                    instance = result
                    factory = null
                }
            }
        }
        return result!!
    }

    private companion object {
        val UNINITIALIZED = Any()
    }
}
