/*
 * Runs source.fetch() in the coroutine and returns its result; the scope is not used.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SuspendActionLambda(
    private val source: CacheRequest,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(p1: CoroutineScope): Any? = source.fetch()
}
