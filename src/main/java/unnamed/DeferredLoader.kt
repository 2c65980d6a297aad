/*
 * Suspends until the wrapped Deferred completes, then returns its value or rethrows its failure.
 */
package unnamed

import kotlinx.coroutines.Deferred

class DeferredLoader(private val source: Deferred<*>) {
    suspend fun load(): Any? {
        return source.await()
    }
}
