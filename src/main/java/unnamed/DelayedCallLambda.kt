/*
 * Suspending function object that ignores its scope and returns the result of the owner's
 * repository fetch(2).
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class DelayedCallLambda(
    val owner: ScopedRepositoryHolder,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        owner.repository.fetch(2)
}
