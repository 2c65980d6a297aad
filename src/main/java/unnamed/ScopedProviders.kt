package unnamed

import javax.inject.Provider

object ScopedProviders {
    /** Wraps [factory] so that the component keeps one instance; an already scoped one is kept. */
    @JvmStatic
    fun of(factory: Provider<*>): ScopedProvider =
        factory as? ScopedProvider ?: ScopedProvider(factory)
}
