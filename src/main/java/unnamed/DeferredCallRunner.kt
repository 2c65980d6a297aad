/*
 * Suspends on the holder repository's fetch with argument 2 and returns its result.
 */
package unnamed

class DeferredCallRunner(private val holder: ScopedRepositoryHolder) {
    suspend fun run(): Any? {
        return holder.repository.fetch(2)
    }
}
